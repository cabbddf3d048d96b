/*
 * Holds a suspended step: resume stores the result, flags the label and passes this step back to
 * the target dispatcher.
 */
package unnamed;

public final class ContinuationStep extends AbstractBoundNode {
   public final Dispatcher target;
   public int label;
   public Dispatcher savedDispatcher;
   public Object result;
   public Frame caller;

   public ContinuationStep(Dispatcher target, AbstractBoundNode parent) {
      super(parent);
      this.target = target;
   }

   @Override
   public final Object resume(Object result) {
      Object value = result;

      this.result = value;
      // the high bit marks a resumed call
      this.label |= 1 << 31;
      return this.target.proceed(this);
   }
}
