/*
 * Binds the attachment rows of AddPostActivity. An entry whose uid equals a fixed marker is the
 * add-attachment row: centered text, no thumbnail or remove button, a special background, and a
 * row click that calls the activity's browse. Every other entry shows a remove button wired to the
 * activity's removeAttachment for that entry and has AttachmentUtil load a thumbnail from the
 * attachment's Uri and MIME type. Its row click and background are cleared.
 */
package com.melnofen.android.learn.util;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.util.ViewObjectListAdapter;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AddPostActivity;
import com.melnofen.android.learn.uiwrapper.UploadAttachmentViewObject;

import java.util.List;

public class UploadAttachmentListAdapter extends ViewObjectListAdapter<UploadAttachmentViewObject> {

    /**
     * Kept typed as AddPostActivity so the row and button listeners can call browse and
     * removeAttachment.
     */
    AddPostActivity _postActivity;

    public UploadAttachmentListAdapter(AddPostActivity activity, List<UploadAttachmentViewObject> dataList, int view, boolean enabled) {
        super(activity, dataList, view, enabled);
        _context = activity;
        _postActivity = activity;
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {
        final UploadAttachmentViewObject dataItem = _dataList.get(position);

        TextView textView = (TextView) convertView.findViewById(R.id.list_item_title);
        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.attachment_thumbnail);
        // the placeholder entry that opens the attachment browser
        if (dataItem.getUid().equals("specialIdForAddNewAttach") ){
            // getUid is dereferenced, so every entry needs a non-null uid. Because rows are
            // recycled, each branch sets the remove button's visibility, the text gravity, the
            // background and the row click, so that a row moving between the marker and a real
            // attachment does not keep the other's state.
            convertView.findViewById(R.id.remove_attachment).setVisibility(View.GONE);
            addOnClick(convertView);
            textView.setGravity(Gravity.CENTER);

            //TODO: extract into a method
            thumbnailView.setVisibility(View.GONE);
            convertView.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.add_attachment_selector));
        }
        else
        {
            convertView.findViewById(R.id.remove_attachment).setVisibility(View.VISIBLE);
            //TODO: handle else branch data source for thumbnail URI
            Uri dataUri = dataItem.getAttachmentBean().getDataUri();
            String mimeType = dataItem.getAttachmentBean().getMimeType();

            //TODO: extract into a method with instance variables in calling class for holding data source(like uri and mime type)
            AttachmentUtil.setThumbnailIfAvailable(_postActivity, dataUri, mimeType, thumbnailView);

            // Clears a row click left from a recycled marker row, so tapping a real attachment
            // does not open the browser.
            removeOnClick(convertView);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            convertView.setBackgroundDrawable(null);
            ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.remove_attachment);
            // A new listener per bind captures this bind's dataItem, so the button removes the
            // attachment the row shows now.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _postActivity.removeAttachment(dataItem);
                }
            });
        }

        return convertView;
    }

    private void removeOnClick(View view) {
        view.setOnClickListener(null);
    }

    private void addOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _postActivity.browse();
            }
        });
    }
}
