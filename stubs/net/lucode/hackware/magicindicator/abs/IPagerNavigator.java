/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a JitPack-hosted tab indicator
 * library not served by Maven Central: only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: told about the pager's scrolling and selection. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
