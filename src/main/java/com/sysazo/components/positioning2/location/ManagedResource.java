/*
 * Resources tied to one instance that must be released with destroy(). A file accessor resource
 * closes its accessor, a keyed resource holds a name, kind and load options and releases nothing,
 * and a composite destroys both of its parts. Each type builds equals and hashCode from its
 * fields, so instances with equal contents match as keys in hash-based collections.
 */
package com.sysazo.components.positioning2.location;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

import java.util.Objects;

import online.OnlineLoadOptions;

/**
 * インスタンス生成ごとに管理が必要なリソースを表すインタフェース.
 */

public interface ManagedResource {

    void destroy();

    /**
     * Wraps an NTFileAccessor; a null accessor is allowed, and destroy then does nothing.
     */
    class FileAccessorResource implements ManagedResource {
        private final NTFileAccessor fileAccessor;


        public FileAccessorResource(final NTFileAccessor accessor) {
            this.fileAccessor = accessor;
        }

        NTFileAccessor getFileAccessor() {
            return fileAccessor;
        }


        @Override
        public void destroy() {
            if (fileAccessor != null) {
                fileAccessor.close();
            }
        }


        /**
         * Equality compares the wrapped accessor, not the wrapper, and getClass() keeps subclasses
         * unequal to this class.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FileAccessorResource that = (FileAccessorResource) o;
            return Objects.equals(fileAccessor, that.fileAccessor);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(fileAccessor);
        }


    }


    /**
     * Value object identified by name, kind and payload; two instances with equal fields are
     * interchangeable as keys.
     */
    class KeyedResource implements ManagedResource {
        private final String name;
        private final int kind;
        private final OnlineLoadOptions payload;


        public KeyedResource(final String name, final int kind, final OnlineLoadOptions payload) {
            this.name = name;
            this.kind = kind;
            this.payload = payload;
        }

        String getName() {
            return name;
        }

        int getKind() {
            return kind;
        }

        OnlineLoadOptions getPayload() {
            return payload;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            KeyedResource that = (KeyedResource) o;
            // All three fields must match; name and payload may both be null.
            return kind == that.kind &&
                Objects.equals(name, that.name) &&
                Objects.equals(payload, that.payload);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, kind, payload);
        }


        @Override
        public void destroy() {
            // デストロイは不要
        }

    }


    /**
     * Pairs a keyed resource with a file resource; either may be null.
     */
    class CompositeResource implements ManagedResource {
        private final KeyedResource keyedResource;
        private final FileAccessorResource fileResource;

        public CompositeResource(KeyedResource keyedResource, FileAccessorResource fileResource) {
            this.keyedResource = keyedResource;
            this.fileResource = fileResource;
        }

        FileAccessorResource getFileResource() {
            return fileResource;
        }

        KeyedResource getKeyedResource() {
            return keyedResource;
        }


        @Override
        public void destroy() {
            // Destroys the keyed part first and then closes the file part; null parts are skipped.
            if (keyedResource != null) {
                keyedResource.destroy();
            }
            if (fileResource != null) {
                fileResource.destroy();
            }


        }

        /**
         * Two composites are equal when both parts are equal by their own equals, with null
         * matching null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CompositeResource that = (CompositeResource) o;
            return Objects.equals(keyedResource, that.keyedResource) &&
                Objects.equals(fileResource, that.fileResource);
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyedResource, fileResource);
        }

    }

}
