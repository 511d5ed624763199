/*
 * Converts one input into an output, reporting failures as ServiceException.
 */
package tv.accedo.telstratv.core;

import tv.accedo.telstratv.exceptions.ServiceException;

public interface Parser<I,O> {
    O parse(I input) throws ServiceException;
}
