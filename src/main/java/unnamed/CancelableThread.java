/*
 * Runs a subclass's doWork on its own named background thread and then hands the outcome to
 * onFinish on the engine view's event queue. start assigns the id, clears the cancelled flag and
 * launches the thread, which goes through runBody and execute. cancel sets the flags, interrupts
 * the thread and waits for it. Both threads touch the cancelled and running fields.
 */
package unnamed;

public abstract class CancelableThread
{
    public String threadId;
    public Thread thread = null;
    /**
     * Stays true until start clears it.
     */
    public boolean cancelled = true;
    public boolean running = false;
    public String threadNamePrefix = "ASThread";

    private void finish()
    {
        try
        {
            if(cancelled)
                GameEngine.log("ASThread", "finish(canceld) "+threadId);
            else
                GameEngine.log("ASThread", "finish "+threadId);
            onFinish(cancelled);
        }
        catch(Exception e) { GameEngine.logError(e); }
    }

    private void runBody(CancelableThread task)
    {
        try
        {
            GameEngine.log("ASThread", "run "+threadId);
            task.execute();
        }
        catch(Exception ex)
        {
            // Exceptions raised after the thread was interrupted, such as by cancel, are not
            // logged.
            if(!Thread.currentThread().isInterrupted())
                GameEngine.logError(ex);}
    }

    public void cancel(int maxWait)
    {
        // Cancelling a task that was never started does nothing.
        if(thread==null) return;
        GameEngine.log("ASThread", "cancel "+threadId);
        cancelled = true;
        running = false;
        try
        {
            thread.interrupt();
            // maxWait is in milliseconds; zero or a negative value waits until the thread ends.
            if(maxWait>0)
                thread.join(maxWait);
            else
                thread.join();
        }
        catch(Exception e)
        {
            GameEngine.logError(e);
        }
    }
    public boolean isRunning() { return running; }
    public final void execute()
    {
        running = true;
        try
        {
            doWork();
        }
        catch(Exception e) { GameEngine.logError(e); }
        // Reached even when doWork throws, because the catch above absorbs the exception.
        running = false;
        if(cancelled)
            GameEngine.log("ASThread", "end(canceld) "+threadId);
        else
            GameEngine.log("ASThread", "end "+ threadId);
        // Completion callback runs on the view's event queue
        GameEngine.instance.getView().queueEvent(() -> finish());
    }
    public void start()
    {
        // The identity hash is not guaranteed to be unique across tasks.
        threadId = String.valueOf(System.identityHashCode(this));
        GameEngine.log("ASThread", "start "+threadId);
        cancelled = false;
        thread = new Thread(() -> runBody(this));
        thread.setName(threadNamePrefix+"_"+threadId);
        GameEngine.registerThread(thread);
        thread.start();
    }
    public abstract void doWork();
    public abstract void onFinish(boolean canceled);
}
