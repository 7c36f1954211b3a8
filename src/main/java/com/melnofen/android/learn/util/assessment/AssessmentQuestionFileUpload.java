/*
 * Answers a question with an image that is either taken by the camera or picked from existing
 * files, shows a preview, and reports the attachment and its file name under per-question keys.
 * displayQuestion wires two buttons that start the camera or the file picker for a result, each
 * with its own request code. setChooseExistingUri, setAttachmentBean and attachImage then take
 * that request code to choose which stored URI to use. The URI must be stored before
 * setAttachmentBean or attachImage runs, and attachImage needs the preview view that
 * displayQuestion finds.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melnofen.android.core.util.AttachmentBean;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.activity.AssessmentAnswerQuestionActivity;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.android.learn.uiwrapper.UploadAttachmentViewObject;
import com.melnofen.android.learn.util.AttachmentUtil;

import java.io.File;
import java.util.List;

public class AssessmentQuestionFileUpload implements AssessmentQuestionInterface {
    /**
     * Set when the camera button is pressed, to the file the camera is asked to write.
     */
    private Uri _takePhotoUri;
    private Uri _chooseExistingUri;
    private ImageView _attachmentView;
    private AttachmentBean _attachmentBean;

    /**
     * Builds the attachment from the URI that matches the request code; any other code, or a URI
     * not yet set, keeps the previous attachment.
     */
    public void setAttachmentBean(int requestCode, Context context) {
        Uri uri = null;
        if (requestCode == AssessmentAnswerQuestionActivity.REQUEST_CODE_CHOOSE_EXISTING) {
            uri = _chooseExistingUri;
        } else if (requestCode == AssessmentAnswerQuestionActivity.REQUEST_CODE_TAKE_PHOTO) {
            uri = _takePhotoUri;
        }

        if (uri != null) {
            String lowercaseAttachmentString = context.getString(R.string.attachment_lower);
            UploadAttachmentViewObject uploadAttachmentViewObject = AttachmentUtil.getUploadAttachmentViewObject(context, uri, lowercaseAttachmentString);
            _attachmentBean = uploadAttachmentViewObject.getAttachmentBean();
        }
    }

    public void setChooseExistingUri(Uri uri) {
        _chooseExistingUri = uri;
    }

    public void attachImage(int requestCode, Activity activity) {
        if (requestCode == AssessmentAnswerQuestionActivity.REQUEST_CODE_CHOOSE_EXISTING) {
            AttachmentUtil.attachImage(activity, _attachmentView, _chooseExistingUri);
        } else if (requestCode == AssessmentAnswerQuestionActivity.REQUEST_CODE_TAKE_PHOTO) {
            ContentResolver cr = activity.getContentResolver();
            // Tells observers of the photo URI that its content changed before the preview reads
            // it.
            cr.notifyChange(_takePhotoUri, null);
            AttachmentUtil.attachImage(activity, _attachmentView, _takePhotoUri);
        }
    }

    @Override
    public boolean isQuestionAnswered() {
        // Only a built attachment counts as an answer; a preview alone does not.
        return _attachmentBean != null;
    }

    /**
     * Nothing is read from the layout here, because setAttachmentBean sets the answer state.
     */
    @Override
    public void saveAnswer(Activity activity) {}

    @Override
    public List<CollectionUtil.Pair<String, String>> getAnswerKeyValuePairs(int questionIndex) {
        List<CollectionUtil.Pair<String, String>> answerKeyValuePairs = CollectionUtil.newArrayList();
        String fileName = "";

        // For questionIndex 2 with an attachment, only "answer2.fileName" goes here, and the file
        // itself goes through getAttachmentBeanPairs under "answer2.upload". Without an
        // attachment, an empty "answer2.upload" and an empty file name are sent.
        if (_attachmentBean != null) {
            fileName = _attachmentBean.getFileName();
        } else {
            answerKeyValuePairs.add(CollectionUtil.pair("answer" + questionIndex + ".upload", ""));
        }

        answerKeyValuePairs.add(CollectionUtil.pair("answer" + questionIndex + ".fileName", fileName));

        return answerKeyValuePairs;
    }

    public List<CollectionUtil.Pair<String, AttachmentBean>> getAttachmentBeanPairs(int questionIndex) {
        // Returns null, not an empty list, when no attachment has been built.
        return _attachmentBean != null ? CollectionUtil.newArrayList(CollectionUtil.pair("answer" + questionIndex + ".upload", _attachmentBean)) : null;
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question) {
        activity.setContentView(R.layout.assessment_question_file_upload);

        Button takePhotoButton = (Button) activity.findViewById(R.id.assessment_take_photo_button);
        takePhotoButton.setOnClickListener(new TakePhotoListener(activity));
        Button chooseExistingButton = (Button) activity.findViewById(R.id.assessment_take_choose_existing);
        chooseExistingButton.setOnClickListener(new ChooseExistingListener(activity));

        _attachmentView = (ImageView) activity.findViewById(R.id.assessment_attachment_view);
        // Shows the earlier preview when the question is displayed again; a chosen file takes
        // precedence over a photo if both are set.
        if (_chooseExistingUri != null) {
            attachImage(AssessmentAnswerQuestionActivity.REQUEST_CODE_CHOOSE_EXISTING, activity);
        } else if (_takePhotoUri != null) {
            attachImage(AssessmentAnswerQuestionActivity.REQUEST_CODE_TAKE_PHOTO, activity);
        }
    }

    private class TakePhotoListener implements View.OnClickListener {
        private Activity _activity;

        public TakePhotoListener(Activity activity) { _activity = activity; }

        @Override
        public void onClick(View v) {
            // Names the file after the current time in milliseconds, in the external storage root,
            // so each press makes a new file and replaces the stored photo URI.
            File f = new File(Environment.getExternalStorageDirectory(), "Pic_" + System.currentTimeMillis() + ".jpg");
            _takePhotoUri = Uri.fromFile(f);
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, _takePhotoUri);

            _activity.startActivityForResult(imageCaptureIntent, AssessmentAnswerQuestionActivity.REQUEST_CODE_TAKE_PHOTO);
        }
    }

    private class ChooseExistingListener implements View.OnClickListener {
        private Activity _activity;

        public ChooseExistingListener(Activity activity) {
            _activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = AttachmentUtil.getBrowseAttachmentIntent(_activity);
            _activity.startActivityForResult(intent, AssessmentAnswerQuestionActivity.REQUEST_CODE_CHOOSE_EXISTING);
        }
    }
}
