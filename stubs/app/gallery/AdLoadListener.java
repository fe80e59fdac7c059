// Stand-in for the ad network's load listener.
package app.gallery;

public abstract class AdLoadListener {
    public abstract void onAdLoaded(AdItem ad, int posid);

    public void onAdFailed(AdItem ad, int posid) {
    }

    public void onAdClicked(AdItem ad, int posid) {
    }
}
