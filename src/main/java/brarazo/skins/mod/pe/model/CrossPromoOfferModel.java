/*
 * Holds one cross-promotion offer as three strings: an application name, an image path and an
 * application URL, each with a getter and a setter. Because it is Serializable, it can be put into
 * a Bundle or an Intent extra.
 */
package brarazo.skins.mod.pe.model;

import java.io.Serializable;

public class CrossPromoOfferModel implements Serializable {

    private String mApplicationUrl;
    private String mApplicationImagePath;
    private String mApplicationName;

    /**
     * The arguments come in the order name, image path, URL, which differs from the order the
     * fields are declared in; nothing is validated, so nulls are stored as given.
     */
    public CrossPromoOfferModel(String applicationName, String path, String url) {

        mApplicationName = applicationName;
        mApplicationImagePath = path;
        mApplicationUrl = url;

    }

    public String getApplicationUrl() {
        return mApplicationUrl;
    }

    public void setApplicationUrl(String mApplicationUrl) {
        this.mApplicationUrl = mApplicationUrl;
    }

    public String getApplicationImagePath() {
        return mApplicationImagePath;
    }

    public void setApplicationImagePath(String mApplicationImagePath) {
        this.mApplicationImagePath = mApplicationImagePath;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public void setApplicationName(String mApplicationName) {
        this.mApplicationName = mApplicationName;
    }
}
