/*
 * Lists documents of one category, showing cached documents first and then replacing them with a
 * server result when a connection is available. refresh loads every cached document into alllist
 * and filters it into list through getByCategory. It then sends a request built from the first
 * cached entry's change date and a first-query flag. A non-empty reply replaces alllist, is
 * written back to the cache and is filtered again. getView binds each title and passes a clicked
 * Doc to the listener registered through setOnRemoteCallListener, which is expected to be set
 * before rows can be clicked.
 */
package com.dalrinia.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class DocAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The filtered rows that are shown; getCount, getItem and getView all read this list, not
     * alllist.
     */
    private List<Doc> list = new ArrayList<Doc>();
    private CacheIO cache;
    private RemoteCallListener listener = null;
    /**
     * Documents of every category from the cache or the server; list is derived from it, so it
     * must be filled before getByCategory runs.
     */
    private List<Doc> alllist;
    /**
     * Category id sent with the request and compared against Doc.getCategory_id when filtering.
     */
    private int id;

    /**
     * Category ids matched against getCategory_id; ID_LAW also adds the fixed extra entry in
     * getByCategory.
     */
    public static int ID_ADMIN = 1;
    public static int ID_LAW = 2;
    public static int ID_MED = 3;
    public static int ID_KHNOW = 4;

    public DocAdapter(Context ctx, int docid)
    {
        context = ctx;
        this.id = docid;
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

        // A new listener is attached on every bind, so a recycled row reports the item at its
        // current position rather than the one it was first built for.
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
        // Stays FIRST_DATE, with firstQuery true, when the cache is empty, so the request runs as
        // a first query.
        String changeDate = ListRequest.FIRST_DATE;
        boolean firstQuery;
        alllist = cache.loadDoc();

        if (!alllist.isEmpty())
        {
            // Cached rows are shown at once, before any network work starts.
            list = getByCategory(id);
            this.notifyDataSetChanged();
            changeDate = alllist.get(0).getChange_date();
            firstQuery = false;
        } else
            firstQuery = true;

        System.out.println("Query date: " + changeDate);

        ConnectionDetector cd = new ConnectionDetector(context);
        boolean isInternetPresent = cd.isConnectingToInternet();
        boolean isReached = cd.isReachable();

        if (isInternetPresent && isReached)
        {
            ListRequest req = new ListRequest(context, ListRequest.QUERY_OTHER_DOCS, id, changeDate, firstQuery);
            req.execute(req.getURL());

            req.setOnRemoteCallListener(new RemoteCallListener()
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onRemoteCallComplete(Object object)
                {
                    List<Doc> tmplist = (List<Doc>) object;

                    // An empty reply leaves the shown rows and the cache as they were.
                    if (!tmplist.isEmpty())
                    {
                        alllist = tmplist;
                        cache.saveDoc(alllist);
                        list = getByCategory(id);
                        DocAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setOnRemoteCallListener(RemoteCallListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns a new list rather than a view of alllist. For cat equal to ID_LAW, the result starts
     * with a fixed Doc that has id 0 and three empty string arguments, followed by the matching
     * documents in alllist order. For example, cat 2 with two cached category-2 documents gives
     * three rows.
     */
    public List<Doc> getByCategory(int cat)
    {
        List<Doc> newlist = new ArrayList<Doc>();

        if (cat == ID_LAW)
        {
            newlist.add(new Doc(0L, ID_LAW, "Административный кодекс", "", "", ""));
        }
        
        for (Doc doc : alllist)
        {
            if (doc.getCategory_id() == cat)
                newlist.add(doc);
        }

        return newlist;
    }
}
