// Stand-in for Firebase JobDispatcher's Job (see FirebaseJobDispatcher).
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Only a missing service or tag is rejected, with IllegalStateException; the library's builder
 * checks more settings and throws its own validation exception.
 */
public class Job implements JobParameters {

    private final Class<? extends SimpleJobService> service;
    private final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
        this.extras = builder.extras;
    }

    public Class<? extends SimpleJobService> getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private Class<? extends SimpleJobService> service;
        private String tag;
        private Bundle extras;

        public Builder setService(Class<? extends SimpleJobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
