// Stand-in for PermissionsDispatcher's @RuntimePermissions (org.permissionsdispatcher is not served);
// the generated *PermissionsDispatcher files are already in the sources, so no processor reads it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
