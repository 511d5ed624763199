package tv.accedo.telstratvlib.pl.common;

import java.nio.ByteBuffer;

import tv.accedo.telstratvlib.pl.common.state.ModuleState;
import tv.accedo.telstratvlib.pl.common.state.PLresult;

/**
 * Interface for all modules
 */

public interface Module {

    /**
     * Initializes the module.
     * All you want doing before someone decides you're ready but not actually ready yet goes in here
     */
    PLresult init();

    /**
     * Commands the module to start
     * This is usually a reasonable amount of asynchronous work for the module to run.
     * Depending on its type, a module might consume from an internal buffer or request information
     * from producers and transform it.
     */
    PLresult start();


    /**
     * Commands the module to stop.
     * This is meant to be reversible and not free any initialized resources
     */
    PLresult stop();

    /**
     * Destroys this chain link. Frees all required resources.
     */
    PLresult destroy();

    /**
     * Connects this module with the next chain link
     *
     * @param consumer The consumer module
     * @return Whether the operation succeeded
     */
    PLresult connectTo(Module consumer);

    /**
     * Disconnects this link in the chain from the next one
     * @return Whether the operation succeeded
     */
    PLresult disconnect();

    /**
     * If the module doesn't implement an internal buffer, it gets filled in here
     * @param data The buffer to be stored.
     * @return Whether the data insertion succeeded or the buffer is full.
     */
    PLresult consume(ByteBuffer data, Object mdata);


    /**
     * Returns the module's name
     */
    String getModuleName();

    /**
     * BaseModule.connectTo() accepts only targets for which this returns true.
     */
    boolean isConsumer();

    /**
     * PENDING can be returned while a deferred transition waits, though StateCallback never
     * receives it.
     */
    ModuleState getState();
}
