package tv.accedo.telstratv.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.io.Serializable;

/**
 * One channel app of the box, from its ECP app list: the element text is the app's name,
 * e.g. {@code <app id="12" type="appl" version="4.1.218">Netflix</app>}.
 */
@Root(name = "app", strict = false)
public class App implements Serializable {
    @Attribute(name = "id", required = false)
    String id;

    @Text(required = false)
    String textValue;

    public String getId() {
        return id;
    }

    public String getTextValue() {
        return textValue;
    }
}
