/*
 * Lets an implementer report the Class object it refers to.
 */
package unnamed;

public interface ClassSupplier
{
    Class getTargetClass();
}
