package braberix.shaded.com.braberix.common.type;

import java.util.concurrent.TimeUnit;

/**
 * The outcome is set by result(T) or failure(Throwable); isDone(), isSuccess(), await() and sync()
 * report on that outcome.
 */
public interface FutureResult<T> {

   /** Returns {@code true} if and only if the operation is done. */
   boolean isDone();

   /**
    * Returns {@code true} if and only if the operation was completed successfully.
    *
    * @return {@code true} if and only if the operation was completed successfully.
    */
   boolean isSuccess();

   /**
    * Waits for this future until it is done or the specified timeout expires.
    *
    * @param timeout the maximum time to wait, in {@code theUnits}
    * @param theUnits the time unit of the timeout
    * @return {@code true} if the future is done before the specified timeout expires
    * @throws InterruptedException if waiting for this result is Interrupted
    */
   boolean await(long timeout, TimeUnit theUnits) throws InterruptedException;

   /**
    * Waits for this result until it is done.
    *
    * @return this future result.
    * @throws InterruptedException if interrupted while waiting for this result
    */
   FutureResult<T> sync() throws InterruptedException;

   // Result Management Methods

   FutureResult<T> result(T result);

   /**
    * Return the result.
    *
    * @return the result.
    */
   T result();

   /**
    * The cause recorded through failure(Throwable); it tells a failed outcome apart from a
    * successful one.
    */
   Throwable failure();

   /**
    * Setter counterpart of failure(); it returns a FutureResult so calls can be chained.
    */
   FutureResult<T> failure(Throwable cause);

}
