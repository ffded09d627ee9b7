/*
 * Job completion handler that resumes a waiting continuation with the job's final outcome. On
 * invoke it ignores the passed cause and reads the job state. A CompletedExceptionally state
 * resumes with a failure holding its cause; any other state resumes successfully with the unboxed
 * value.
 */
package unnamed;

public final class ResumeWithResult extends JobNode {
   public final CancellableContinuation continuation;

   @Override
   public void resumeWithResult(Throwable cause) {
      Object result = this.getJob().getState();
      if (result instanceof CompletedExceptionally) {
         Result.Companion companion = Result.Companion;
         this.continuation.resumeWith(Result.create(ResultHelper.failure(((CompletedExceptionally) result).cause)));
      } else {
         Result.Companion companion = Result.Companion;
         this.continuation.resumeWith(Result.create(JobStates.unboxState(result)));
      }
   }

   @Override
   public Object invoke(Object cause) {
      this.resumeWithResult((Throwable) cause);
      return Unit.INSTANCE;
   }

   public ResumeWithResult(CancellableContinuation continuation) {
      this.continuation = continuation;
   }
}
