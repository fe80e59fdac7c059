// Stand-in for the ad network's ad item: only its type.
package app.gallery;

public class AdItem {
    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
