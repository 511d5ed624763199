/*
 * Adds one worker thread to BaseModule's lifecycle: a successful start launches a thread that
 * repeatedly calls the subclass's process() under a lock, then waits up to throttleInterval
 * milliseconds or until wakeThread signals. stop ends that thread, by flag when called from the
 * thread itself or by interrupt and a bounded join from any other thread, before the base stop
 * runs onStop. After its loop the thread calls onThreadDeath to release resources.
 */
package tv.accedo.telstratvlib.pl.common;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.accedo.telstratvlib.pl.common.state.ModuleState;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.constants.Constants;

/**
 * Base class for all modules implementing asynchronous operations
 * As you guess, uses a thread to do so. If your implementation needs more than one thread, you should roll your own.
 * The basic loop is the following
 *
 *              while(!exitSignal.compareAndSet(true, false)){
 *                   process();
 *                   throttleCondition.await(throttleInterval, TimeUnit.MILLISECONDS);
 *              }
 */


public abstract class BaseModuleAsync extends BaseModule {

    public static final int THROTTLE_INTERVAL_DEFAULT = 100;

    /**
     * Milliseconds stop waits for the processing thread to end before carrying on regardless.
     */
    public final int JOIN_TIMEOUT = 5000;
    /**
     * Read and reset in one step by the loop, so a set flag ends only the thread that sees it and
     * the next start's thread runs normally.
     */
    private final AtomicBoolean exitSignal = new AtomicBoolean();
    private final Lock lock = new ReentrantLock();


    private final Condition throttleCondition = lock.newCondition();
    private Thread processingThread;
    private int throttleInterval;

    public BaseModuleAsync(@NonNull String tag,
                           @NonNull StateCallback inputStateCallback,
                           boolean isConsumer,
                           int throttleInterval) {
        super(tag, inputStateCallback, isConsumer);
        this.throttleInterval = throttleInterval;
    }

    @Override
    public synchronized PLresult start() {

        {
            PLresult result = super.start();

            // A deferred start also returns OK here, so the thread runs while the module is still
            // PENDING.
            if (result == PLresult.OK) {
                processingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!exitSignal.compareAndSet(true, false)) {
                            lock.lock();
                            try {
                                process();
                                // await releases the lock while waiting, so wakeThread can take it
                                // and cut the wait short; an interrupt from stop that arrived
                                // during process() makes await throw at once.
                                throttleCondition.await(throttleInterval, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException ie) {
                                exitSignal.set(true);
                            } catch (Exception e) {

                                String message = "Module " + getModuleName() + " has failed while processing with exception " + e.getMessage();
                                e.printStackTrace();
                                if (Thread.currentThread().isInterrupted()) {
                                    // stop() interrupted this thread: it ends quietly, so stop()
                                    // is not held up and STOPPED is not overwritten.
                                    exitSignal.set(true);
                                } else {
                                    // A fatal error raised here calls stop on this same thread,
                                    // which only sets exitSignal, so the loop ends after this
                                    // iteration.
                                    raiseError(String.format(Constants.Error.MODULE_START_FAILED_F, getModuleName()),true);
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                        // Runs on the worker thread after the loop, whichever path ended it.
                        onThreadDeath();
                    }
                }, getModuleName() + "_thread");
                processingThread.start();
            }
            return result;
        }
    }

    protected abstract void process() throws Exception;

    /**
     * This method will get called once the thread is about to die.
     * You should close all open resources here.
     */
    protected abstract void onThreadDeath();

    @Override
    public synchronized PLresult stop() {
        if (getState() != ModuleState.RUNNING &&
                getNextExpectedState() != ModuleState.RUNNING) {
            return PLresult.NOT_EXPECTED;
        }

        if (processingThread != null) {

            // A thread cannot join itself, so from inside process() stop only asks the loop to
            // end.
            if (Thread.currentThread() == processingThread) {

                String message = "Exiting thread " + processingThread.getName();
                exitSignal.set(true);
            } else {
                try {
                    String message = "Interrupting thread " + processingThread.getName();
                    processingThread.interrupt();
                    // Waits at most JOIN_TIMEOUT (5000 ms); if the thread is still alive after
                    // that, the base stop runs anyway.
                    processingThread.join(JOIN_TIMEOUT);

                    if (processingThread.isAlive()) {
                        String warning = "Processing thread of "
                                + getModuleName() + " couldn't be interrupted";
                    }

                } catch (InterruptedException ie) {
                    String message = "Something or the thread itself has " +
                            "attempted to interrupt the joining operation of " + getModuleName();
                }
            }
        }
        // Reached on every path above, so onStop and the state change follow even when the join
        // timed out or was interrupted.
        return super.stop();
    }

    /**
     * Blocks while the worker holds the lock through process(); the signal ends a wait in progress
     * and is not remembered if no wait is under way.
     */
    protected void wakeThread() {
        if (lock != null && throttleCondition != null) {
            lock.lock();
            throttleCondition.signalAll();
            lock.unlock();
        }
    }

}
