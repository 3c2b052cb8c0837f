/*
 * Turns network outcomes of HomePageBlogTab into list and toast updates on the thread of its
 * looper, switching on the message codes declared at the end of the class.
 */
package com.wy.ylq.homepagetab;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import selmeren.net.HasMoreState;

class HomePageBlogTabHandler extends Handler
{

    HomePageBlogTabHandler(HomePageBlogTab homepagebblogtab, Looper looper)
    {
        super(looper);
        tab = homepagebblogtab;
    }

    @Override
    public void handleMessage(Message message)
    {
        HasMoreState hasmorestate;
        HasMoreState hasmorestate1;
        switch (message.what)
        {
        default:
            break;

        case 105:
            tab.aty.showToast("\u7f51\u7edc\u9519\u8bef");
            break;

        // FETCH_ALERT_YB_NET: a cancelled load-more shows a toast and removes the footer.
        case 104:
            tab.aty.showToast("\u7f51\u7edc\u9519\u8bef");
            tab.refreshList.removeFooter();
            break;

        // START_FRESH_DATA, posted from loadData, starts the first refresh.
        case 103:
            tab.refreshBlogs();
            break;

        // FETCH_DATA_FINISH: the footer is removed first; only a HasMoreState whose text is "200"
        // reloads from the database, and its count "1" keeps load-more enabled while any other
        // count disables it.
        case 102:
            tab.refreshList.removeFooter();
            if (message.obj instanceof HasMoreState)
            {
                hasmorestate = (HasMoreState)message.obj;
                if (hasmorestate.text.equals("200"))
                {
                    tab.loadBlogsFromDb();
                    if (hasmorestate.count.equals("1"))
                    {
                        tab.refreshList.setFooterEnabled(true);
                    } else
                    {
                        tab.refreshList.setFooterEnabled(false);
                    }
                }
            }
            break;

        // FRESH_DATA_FINISH always ends the pull-down refresh, as success only for a HasMoreState
        // with text "200"; count "1" enables the footer, any other count disables it.
        case 101:
            if (message.obj instanceof HasMoreState)
            {
                hasmorestate1 = (HasMoreState)message.obj;
                if (hasmorestate1.text.equals("200"))
                {
                    tab.loadBlogsFromDb();
                    tab.refreshList.finishRefreshSuccess();
                    if (hasmorestate1.count.equals("1"))
                    {
                        tab.refreshList.setFooterEnabled(true);
                    } else
                    {
                        tab.refreshList.setFooterEnabled(false);
                    }
                } else
                {
                    tab.refreshList.finishRefreshFailure();
                }
            } else
            {
                tab.refreshList.finishRefreshFailure();
            }
            break;

        // FAIL_ALERT_YB_NET ends the pull-down refresh in its network-error state.
        case 100:
            tab.refreshList.finishNetworkError();
            break;
        }
    }

    /**
     * handleMessage switches on these values, so each must stay distinct.
     */
    public static final int FRESH_DATA_FINISH = 101;
    public static final int FETCH_DATA_FINISH = 102;
    public static final int CANCEL_YB_NET = 105;
    public static final int FAIL_ALERT_YB_NET = 100;
    public static final int FETCH_ALERT_YB_NET = 104;
    public static final int START_FRESH_DATA = 103;
    final HomePageBlogTab tab;
}
