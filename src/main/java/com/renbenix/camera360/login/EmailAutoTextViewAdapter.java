/*
 * A list adapter behind the email drop-down that shows each string of its list in an inflated row.
 * Its filter narrows nothing and returns the whole current list. EmailAutoCompleteTextView fills
 * that list itself through getmEmailDatas before it shows the drop-down.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

@Deprecated
public class EmailAutoTextViewAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * This is the list object the caller passed in and the one getmEmailDatas returns, so the
     * caller's edits change what the adapter shows.
     */
    private List<String> mEmailDatas;
    private EmailAutoTextViewAdapter.EmailFilter mEmailFilter;

    public EmailAutoTextViewAdapter(Context context, List<String> emailDatas) {
        this.mContext = context;
        this.mEmailDatas = emailDatas;
    }

    /**
     * Returns the field itself, so callers mutate the adapter's data directly.
     */
    public List<String> getmEmailDatas() {
        return this.mEmailDatas;
    }

    public int getCount() {
        // A null list counts as empty rather than failing.
        return this.mEmailDatas == null ? 0 : this.mEmailDatas.size();
    }

    public Object getItem(int position) {
        return this.mEmailDatas == null ? null : this.mEmailDatas.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A row passed back by the list is reused, and a new row is inflated only when none is
        // offered.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.pg_email_item, parent, false);
        }

        TextView txt = (TextView) convertView.findViewById(R.id.pg_email_auto_txt);
        txt.setText(this.mEmailDatas.get(position));
        return convertView;
    }

    public Filter getFilter() {
        // The filter is created on the first call and the same instance is returned afterwards.
        if (this.mEmailFilter == null) {
            this.mEmailFilter = new EmailFilter();
        }

        return this.mEmailFilter;
    }

    private class EmailFilter extends Filter {
        private EmailFilter() {
        }

        /**
         * A null list is replaced with an empty one. The result is always the full list, whatever
         * text was typed.
         */
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults result = new FilterResults();
            if (EmailAutoTextViewAdapter.this.mEmailDatas == null) {
                EmailAutoTextViewAdapter.this.mEmailDatas = new ArrayList();
            }

            result.values = EmailAutoTextViewAdapter.this.mEmailDatas;
            result.count = EmailAutoTextViewAdapter.this.mEmailDatas.size();
            return result;
        }

        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A non-empty result refreshes the rows. An empty result invalidates the data set
            // instead.
            if (filterResults.count > 0) {
                EmailAutoTextViewAdapter.this.notifyDataSetChanged();
            } else {
                EmailAutoTextViewAdapter.this.notifyDataSetInvalidated();
            }

        }
    }
}
