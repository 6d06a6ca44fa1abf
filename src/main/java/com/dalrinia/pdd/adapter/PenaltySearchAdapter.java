/*
 * Shows numbered server search results for one keyword, with the keyword highlighted in each
 * title. There is no cache: the list starts empty and is filled only by refresh, which sends the
 * keyword with QUERY_SEARCH_PENALTY when the network is connected and reachable. Only a non-empty
 * reply replaces the list, notifies the view and calls the RefreshListener from
 * setOnRefreshListener. An empty reply, or no connection, leaves the rows unchanged and sends no
 * refresh callback. Clicked rows are forwarded to the RemoteCallListener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Penalty;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class PenaltySearchAdapter extends BaseAdapter
{
    private Context context;
    private List<Penalty> list = new ArrayList<Penalty>();
    private RemoteCallListener listener = null;
    private RefreshListener reflistener = null;
    /**
     * Set once in the constructor; it is used both in the request and for highlighting.
     */
    private String search;

    public PenaltySearchAdapter(Context ctx, String searchKeyword)
    {
        context = ctx;
        this.search = searchKeyword;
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
            view = inflater.inflate(R.layout.list, null);
        }

        TextView text = (TextView) view.findViewById(R.id.listText);
        // The match is case-sensitive, so a keyword that differs only in letter case gets no
        // highlight.
        String replace = list.get(position).getTitle();
        // literal match, so search terms with regex characters don't throw
        replace = replace.replace(search, "<font color='red'>" + search + "</font>");
        // The number is added after the replacement, so the row number is never highlighted; with
        // the keyword "1", row 1 marks only the digits inside the title.
        text.setText(Html.fromHtml((position + 1) + ". " + replace));

        // Attached on each bind so that a recycled row forwards the item at its current position.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onRemoteCallComplete(list.get(position));
            }
        });

        return view;
    }

    public void refresh()
    {
        ConnectionDetector cd = new ConnectionDetector(context);
        boolean isInternetPresent = cd.isConnectingToInternet();
        boolean isReached = cd.isReachable();

        if (isInternetPresent && isReached)
        {
            ListRequest req = new ListRequest(context, search, ListRequest.QUERY_SEARCH_PENALTY, true);
            req.execute(req.getURL());

            req.setOnRemoteCallListener(new RemoteCallListener()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onRemoteCallComplete(Object object)
                {
                    List<Penalty> tmplist = (List<Penalty>) object;

                    // With an empty reply, a listener waiting on onRefreshComplete is not called.
                    if (!tmplist.isEmpty())
                    {
                        list = tmplist;
                        PenaltySearchAdapter.this.notifyDataSetChanged();
                        reflistener.onRefreshComplete();
                    }
                }
            });
        }
    }

    public void setOnRemoteCallListener(RemoteCallListener listener)
    {
        this.listener = listener;
    }

    public void setOnRefreshListener(RefreshListener listener)
    {
        // Must be set before a non-empty reply arrives, since the reply handler calls it directly.
        reflistener = listener;
    }
}
