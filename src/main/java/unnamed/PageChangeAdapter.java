/*
 * PageCallback whose page-selected and page-scrolled callbacks do nothing.
 */
package unnamed;

public final class PageChangeAdapter extends PageCallback {
    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }
}
