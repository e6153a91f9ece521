/*
 * Feeds Subject entries to a card banner through the presenter it creates, which supplies each
 * card's picture URL and handles taps. A tap on a card within range calls
 * banner.scheduleNext(1000L), logs a topic click with the subject id, and opens
 * SubjectDetailActivity for that id.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.beauty.trymakeup.activity.SubjectDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.widget.banner.CardBannerAdapter;
import com.renvozo.makeup.widget.banner.CardBannerView;

import java.util.List;

public class SubjectBannerAdapter extends CardBannerAdapter<Subject> {

    public SubjectBannerAdapter(CardBannerView banner, List<Subject> items) {
        super(banner, items, 0.88533336F);
    }

    /**
     * Null subjects are ignored. The banner and context fields come from CardBannerAdapter.
     */
    private void onSubjectClick(Subject topic) {
        if (topic != null) {
            banner.scheduleNext(1000L);
            TryOnStats.TopicClickEvent.logTopicClick("首页", String.valueOf(topic.getId()));
            context.startActivity(
                    SubjectDetailActivity.createIntent(context, String.valueOf(topic.getId())));
        }
    }

    private void onSubjectChanged(Subject topic, int changeType) {

    }

    @Override
    public BannerPresenter createPresenter() {
        return new BannerPresenter() {
            @Override
            public String getImageUrl(int index) {
                // An index past the end of the list, or a null list, yields an empty URL instead
                // of throwing.
                if (items != null && items.size() > index) {
                    Subject topic = items.get(index);
                    return topic.getPic();
                }
                return "";
            }

            @Override
            public void onItemClick(int index) {
                // Taps whose index is outside the list, or that come while the list is null, are
                // ignored.
                if (items != null && items.size() > index) {
                    Subject topic = items.get(index);
                    onSubjectClick(topic);
                }
            }
        };
    }

    @Override
    public void onPageSelected(int position) {
        Subject topic = items.get(position);
        onSubjectChanged(topic, 1);
    }
}
