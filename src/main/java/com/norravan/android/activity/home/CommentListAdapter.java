/*
 * Turns Comment objects into list rows. Each row shows the comment's HTML text rendered with
 * Html.fromHtml, plus the author's preferred name and a thumbnail loaded through the injected
 * ImageManager. Inflated rows keep their child views in a ViewHolder set as the row's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.norravan.android.activity.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.norravan.android.R;
import com.norravan.android.content.image.ImageManager;
import com.norravan.model.Comment;

import java.util.ArrayList;

public class CommentListAdapter extends ArrayAdapter<Comment> {

    private final Context context;
    
    @Inject
    private ImageManager imageManager;
    
    @Inject
    public CommentListAdapter(Context context) {
        // The adapter starts with an empty ArrayList, so rows appear only after callers add
        // comments through the ArrayAdapter methods.
        super(context, R.layout.comment_list_item_view, new ArrayList<Comment>());
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder attached; otherwise the holder is read back from the tag.
        if (convertView == null) {
        
            holder = new ViewHolder(); 
            
            // With a null parent, the layout_ attributes on the inflated root are not applied.
            convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.comment_list_item_view, null);

            holder.usernameView = (TextView) convertView.findViewById(R.id.comment_list_item_view_username);
            holder.summaryView = (TextView) convertView.findViewById(R.id.comment_list_item_view_summary);
            holder.imageView = (ImageView)convertView.findViewById(R.id.comment_list_item_view_profilepicture);
            
            convertView.setTag(holder);
        
        } else {

            holder = (ViewHolder)convertView.getTag();
        }
        
        Comment comment = getItem(position);
        
        holder.summaryView.setText(Html.fromHtml(comment.getText()));
        
        // Without an author, the name is cleared and the default picture shown, so a reused row
        // keeps nothing of the previous comment's author.
        if (comment.getAuthor() != null) {
           
            holder.usernameView.setText(comment.getAuthor().getPreferredName());
            imageManager.fillThumbView(context, comment.getAuthor().getPictureUrl(), holder.imageView);
        } else {
            holder.usernameView.setText("");
            holder.imageView.setTag(null);
            holder.imageView.setImageResource(R.drawable.single_person_2x_normal);
        }
        
        return convertView;
    }
        
    /**
     * Caches the three child views of one row; because the class is non-static, each holder also
     * keeps a reference to its adapter.
     */
    private class ViewHolder {
        TextView usernameView;
        TextView summaryView;
        ImageView imageView;
    }
    
}
