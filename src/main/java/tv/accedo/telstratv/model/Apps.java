/*
 * Maps the apps root element, ignoring unknown content, and collects each inline app child element
 * into the app list.
 */
package tv.accedo.telstratv.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * The box's ECP app list, {@code <apps><app .../>...</apps>}.
 */
@Root(name = "apps", strict = false)
public class Apps implements Serializable {
    @ElementList(entry = "app", inline = true, required = false)
    List<App> app;

    public List<App> getApp() {
        return app;
    }
}
