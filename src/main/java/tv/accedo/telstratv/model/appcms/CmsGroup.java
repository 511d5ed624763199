/*
 * Bundles carousels under one display name, alias and id, forming the middle level of the screen
 * tree that CmsScreen flattens. Gson fills it, or the Parcel constructor rebuilds it, reading the
 * three strings and then the carousel list in the order writeToParcel writes them.
 */
package tv.accedo.telstratv.model.appcms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CmsGroup implements Parcelable {

  @Expose
  @SerializedName("display")
  private String display;
  @Expose
  @SerializedName("alias")
  private String alias;
  @Expose
  @SerializedName("id")
  private String id;
  @Expose
  @SerializedName("carousels")
  private List<CmsCarousel> carousels = null;

  protected CmsGroup(Parcel in) {
    this.display = (String) in.readValue(String.class.getClassLoader());
    this.alias = (String) in.readValue(String.class.getClassLoader());
    this.id = (String) in.readValue(String.class.getClassLoader());
    // The list is created before readList fills it, so after unparceling the field holds a list,
    // never null.
    this.carousels = new ArrayList<>();
    // writeList stores each element with its class name, so this loader must be able to load
    // CmsCarousel.
    in.readList(this.carousels, CmsCarousel.class.getClassLoader());
  }

  public CmsGroup() {
  }

  public String getDisplay() {
    return display;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public List<CmsCarousel> getCarousels() {
    return carousels;
  }

  public void setCarousels(List<CmsCarousel> carousels) {
    this.carousels = carousels;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(display);
    dest.writeValue(alias);
    dest.writeValue(id);
    // Written as a generic list and paired with readList in the constructor, not with the
    // typed-list calls that CmsCarousel uses.
    dest.writeList(carousels);
  }

  public static final Parcelable.Creator<CmsGroup> CREATOR = new Parcelable.Creator<CmsGroup>() {
    @Override
    public CmsGroup createFromParcel(Parcel source) {
      return new CmsGroup(source);
    }

    @Override
    public CmsGroup[] newArray(int size) {
      return new CmsGroup[size];
    }
  };
}
