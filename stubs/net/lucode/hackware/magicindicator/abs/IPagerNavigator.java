package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for the MagicIndicator library (not served): what a MagicIndicator shows, told of the
 * pager's moves.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
