/*
 * Shows a table of user test ratings: each row has a number, a date, a user name and a rating
 * panel, with the number tinted by score. refresh fills the list from the cache right away. When
 * the network is both connected and reachable, it also requests the rating list from the server; a
 * non-empty reply replaces the list and is saved back to the cache. There is no change date here.
 * The view is notified on the offline path and after every reply, even an empty one. Rows have no
 * click handling.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.UserTestRating;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamRatingAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Replaced as a whole by refresh and never edited in place.
     */
    private List<UserTestRating> list = new ArrayList<UserTestRating>();
    private CacheIO cache;

    public ExamRatingAdapter(Context ctx)
    {
        context = ctx;
        refresh();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.exam_list_row, null);
        }

        if (view != null)
        {
            LinearLayout colorLay = (LinearLayout) view.findViewById(R.id.laycolor);

            TextView position_textview = (TextView) view.findViewById(R.id.exam_list_row_tv_position);
            TextView date_textview = (TextView) view.findViewById(R.id.exam_list_row_tv_date);
            TextView username_textview = (TextView) view.findViewById(R.id.exam_list_row_tv_user_name);
            RatingPanel rating = (RatingPanel) view.findViewById(R.id.ratingBar);

            // The first column shows the entity's id, not the row position.
            position_textview.setText(String.valueOf(list.get(position).getId()));
            // Uses DateToString below, so every row has the same day.month.year layout.
            date_textview.setText(DateToString(list.get(position).getDate()));
            username_textview.setText(list.get(position).getName());
            // The panel gets the raw rate; the same value also picks the color below.
            rating.setRating(list.get(position).getRate());
            // Three bands by rate: 3.3 and above, above 1.6 but below 3.3, and 1.6 or below. For
            // example, 2.0 takes the middle color, 1.6 the last and 3.3 the first.
            if (list.get(position).getRate() >= 3.3)
            {
                position_textview.setTextColor(Color.parseColor("#80C294"));
            } else if (list.get(position).getRate() < 3.3 && list.get(position).getRate() > 1.6)
            {
                position_textview.setTextColor(Color.parseColor("#FF995E"));
            } else if (list.get(position).getRate() <= 1.6)
            {
                position_textview.setTextColor(Color.parseColor("#FA403B"));
            }
        }

        return view;
    }

    /**
     * Gives a two-digit day and month and a four-digit year, separated by dots; a new formatter is
     * built on each call.
     */
    public String DateToString(Date dt)
    {
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        return date.format(dt);
    }

    public void refresh()
    {
        cache = new CacheIO(context);
        // Cached ratings are loaded first, so the constructor shows offline data without waiting
        // for the server.
        list = cache.loadUserTestRating();

        ConnectionDetector cd = new ConnectionDetector(context);
        boolean isInternetPresent = cd.isConnectingToInternet();
        boolean isReached = cd.isReachable();

        if (isInternetPresent && isReached)
        {
            ListRequest req = new ListRequest(context, ListRequest.QUERY_USER_RATING, true);
            req.execute(req.getURL());

            req.setOnRemoteCallListener(new RemoteCallListener()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onRemoteCallComplete(Object object)
                {
                    // The reply is cast without a check; the QUERY_USER_RATING request is relied
                    // on to produce UserTestRating items.
                    List<UserTestRating> tmplist = (List<UserTestRating>) object;

                    if (!tmplist.isEmpty())
                    {
                        list = tmplist;
                        cache.saveUserTestRating(list);
                    }
                    // Notified even when the reply is empty, so the cached rows are redrawn either
                    // way.
                    ExamRatingAdapter.this.notifyDataSetChanged();

                }
            });
        } else
        {
            // Offline, this notification is what shows the cached list loaded above.
            this.notifyDataSetChanged();
        }
    }
}
