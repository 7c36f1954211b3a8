/*
 * Shows question text that holds bracketed blank names as HTML in a WebView, with a text input in
 * place of each blank, and collects what is typed. The constructor splits the text into the pieces
 * between blanks and records each blank's name by position. The page's script calls
 * JavaScriptInterface on every input event, and the typed text is stored under the blank's name.
 * Answers are reported per blank position as a name and its text, and they are written back into
 * the inputs when the question is shown again.
 */
package com.melnofen.android.learn.util.assessment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.uiwrapper.AssessmentQuestionViewObject;
import com.melnofen.shared.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssessmentQuestionFillInMultipleBlanks implements AssessmentQuestionInterface {
    private static final String PATTERN = "\\[([^\\]]*)\\]";  // Matches a bracketed blank and captures its name

    private String[] _splitArray; // ["","","",""] (for 3 blanks)
    private int _numberOfBlanks;
    /**
     * Typed text keyed by blank name; each blank starts as "".
     */
    private Map<String, String> _answerChoices;
    /**
     * Blank name by its position in the text, starting at 0.
     */
    private Map<Integer, String> _blankIndices;

    public AssessmentQuestionFillInMultipleBlanks(String questionText) {
        StringBuilder htmlStringBuilder = new StringBuilder(questionText);
        htmlStringBuilder.append(" "); // So splitting will leave a ""
        _splitArray = htmlStringBuilder.toString().split(PATTERN); // Everything except for the [[blank_text]]
        // Example: "A [x] B [y]" plus the space splits into ["A ", " B ", " "], which gives 2
        // blanks. Without the space, split would drop the trailing empty piece and count only 1
        // blank.
        _numberOfBlanks = _splitArray.length - 1;

        _answerChoices = CollectionUtil.newHashMap();
        _blankIndices = CollectionUtil.newHashMap();
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(questionText);
        int counter = 0;
        // Runs on the text without the added space, which holds no bracket, so the matches line up
        // with the split pieces.
        while (matcher.find()) {
            String blankTag = matcher.group(1);
            _answerChoices.put(blankTag, "");
            _blankIndices.put(counter, blankTag);
            counter++;
        }
    }

    @Override
    public boolean isQuestionAnswered() {
        // Blanks that share a name share one entry, so the map is smaller than the blank count and
        // this returns false.
        if (_answerChoices.size() != _numberOfBlanks) { return false; }

        for (Map.Entry<String, String> entry : _answerChoices.entrySet()) {
            if (StringUtil.isEmpty(entry.getValue())) { return false; }
        }

        return true;
    }

    @Override
    public void saveAnswer(Activity activity) {}

    @Override
    public List<CollectionUtil.Pair<String,String>> getAnswerKeyValuePairs(int questionIndex) {
        List<CollectionUtil.Pair<String,String>> answerKeyValuePairs = CollectionUtil.newArrayList();

        // Example: for questionIndex 1 with blanks x and y, this sends "answer1.numParts"="2",
        // "answer1.id0"="x", "answer1.text0"=x's text, and then id1 and text1 for y.
        answerKeyValuePairs.add(CollectionUtil.pair("answer" + questionIndex + ".numParts", Integer.toString(_numberOfBlanks)));
        for (int index = 0; index < _numberOfBlanks; index++) {
            answerKeyValuePairs.add(CollectionUtil.pair("answer" + questionIndex + ".id" + index, getBlankName(index)));
            answerKeyValuePairs.add(CollectionUtil.pair("answer" + questionIndex + ".text" + index, getBlankValue(index)));
        }

        return answerKeyValuePairs;
    }

    private String getBlankName(int index) {
        return  _blankIndices.get(index);
    }

    private String getBlankValue(int index) {
        String blankName = getBlankName(index);
        return StringUtil.isNotEmpty(blankName) ? _answerChoices.get(blankName) : null;
    }

    @Override
    public void displayQuestion(Activity activity, AssessmentQuestionViewObject question) {
        activity.setContentView(R.layout.assessment_question_fill_in_multiple_blanks);

        WebView webView = (WebView) activity.findViewById(R.id.assessment_question_text);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setBackgroundColor(0x00000000); // So the background is transparent
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to the page as the global "Android", which the
        // androidSaveAnswerChoice function added below calls.
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        StringBuilder htmlStringBuilder = new StringBuilder();

        String placeHolder = activity.getString(R.string.fill_in_the_blank);

        for (int i = 0; i < _splitArray.length; i++) {
            // Display the question
            htmlStringBuilder.append("<span style='font-size:15pt;font-weight:bold;'>" + _splitArray[i] + "</span>");
            // An input follows every piece except the last, so piece i is followed by blank i.
            if (i < _splitArray.length - 1) {
                String answerChoice = getBlankValue(i);

                String value = "";
                if (StringUtil.isNotEmpty(answerChoice)) {
                    // Earlier text is HTML-encoded so that quotes or angle brackets in it stay
                    // inside the value attribute.
                    value = "value='" + TextUtils.htmlEncode(answerChoice) + "' ";
                }

                htmlStringBuilder.append("<span style='font-size:15pt;font-weight:bold;'><input type='text' text='test'"
                        + "size='13' name='"
                        + getBlankName(i) + "' placeholder='" + placeHolder + "' " + value
                        + "onInput='androidSaveAnswerChoice(this)' /></span>");
            }
        }
        htmlStringBuilder.append("<script type='text/javascript'>\n" +
                "function androidSaveAnswerChoice(input)\n{\n" +
                "Android.saveAnswerChoice(input.name, input.value);\n" +
                "}\n" +
                "</script>");

        webView.loadData(htmlStringBuilder.toString(), "text/html", "utf-8");
    }

    // Needed for javascript interface
    private class JavaScriptInterface {
        @JavascriptInterface
        public void saveAnswerChoice(String name, String input) {
            _answerChoices.put(name, input);
        }
    }
}
