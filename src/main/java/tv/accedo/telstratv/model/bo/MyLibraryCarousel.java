/*
 * Tags a raw list of library entries as movie or TV content, so that each carousel can feed one
 * row. The list is stored as given.
 */
package tv.accedo.telstratv.model.bo;

import java.util.List;

public class MyLibraryCarousel {
    private Type type;
    private List data;
    public MyLibraryCarousel(Type type,List data) {
        this.type = type;
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public Type getType() {
        return type;
    }

    public enum Type{MOVIE,TV}
}
