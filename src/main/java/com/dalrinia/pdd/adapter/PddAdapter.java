/*
 * Shows Pdd entries by title, serving the cached list first and then refreshing it from the server
 * when connected. refresh reads the cache and takes the first cached entry's change date as the
 * query date, or FIRST_DATE with firstQuery true when the cache is empty. It then sends a
 * QUERY_PDD request; a non-empty reply replaces the list, is saved with savePDD and redraws the
 * view. Clicking a row passes its Pdd to the listener set through setOnRemoteCallListener.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class PddAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Replaced as a whole by refresh, either from the cache or from a server reply.
     */
    private List<Pdd> list = new ArrayList<Pdd>();
    private CacheIO cache;
    private RemoteCallListener listener = null;

    public PddAdapter(Context ctx)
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
            view = inflater.inflate(R.layout.list, null);
        }

        TextView text = (TextView) view.findViewById(R.id.listText);
        text.setText(list.get(position).getTitle());

        // Rebound on every getView call, so recycled rows report the item now at their position.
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
        cache = new CacheIO(context);
        // Kept when the cache is empty, which also marks the request as a first query.
        String changeDate = ListRequest.FIRST_DATE;
        boolean firstQuery;
        list = cache.loadPDD();

        if (!list.isEmpty())
        {
            // Shows cached rows right away; the server reply may replace them later.
            this.notifyDataSetChanged();
            changeDate = list.get(0).getChange_date();
            firstQuery = false;
        } else
            firstQuery = true;

        System.out.println("Query date: " + changeDate);

        ConnectionDetector cd = new ConnectionDetector(context);
        boolean isInternetPresent = cd.isConnectingToInternet();
        boolean isReached = cd.isReachable();

        if (isInternetPresent && isReached)
        {
            ListRequest req = new ListRequest(context, ListRequest.QUERY_PDD, changeDate, firstQuery);
            req.execute(req.getURL());

            req.setOnRemoteCallListener(new RemoteCallListener()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onRemoteCallComplete(Object object)
                {
                    List<Pdd> tmplist = (List<Pdd>) object;

                    // An empty reply keeps both the shown rows and the cache unchanged.
                    if (!tmplist.isEmpty())
                    {
                        list = tmplist;
                        cache.savePDD(list);
                        PddAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Must be called before a row is clicked, because the click handler calls this listener
     * directly.
     */
    public void setOnRemoteCallListener(RemoteCallListener listener)
    {
        this.listener = listener;
    }
}
