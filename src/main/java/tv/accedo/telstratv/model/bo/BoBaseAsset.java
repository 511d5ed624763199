/*
 * Abstract serializable base that gives assets a public id and name; equals and hashCode both use
 * that pair, so equal assets hash alike, and either field may be null.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.Objects;

public abstract class BoBaseAsset implements Serializable {

    private static final long serialVersionUID = 1687788781617426574l;

    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoBaseAsset)) return false;
        BoBaseAsset that = (BoBaseAsset) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
