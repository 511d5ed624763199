/*
 * Serializable holder of an asset's image URL strings, plus the keyart_pool_url array and the
 * keyart_pool_rotation_sec integer.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;

public class AssetImages  implements Serializable
{
    private static final long serialVersionUID = 2668289307359755547L;

    public String slickUrl;

    public String keyartUrl;

    public String keyartThumbsUrl;

    public String slickThumbsUrl;

    public String[] keyart_pool_url;

    public int keyart_pool_rotation_sec;

}
