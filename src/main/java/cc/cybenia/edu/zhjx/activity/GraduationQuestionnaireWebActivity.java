package cc.cybenia.edu.zhjx.activity;

import cc.cybenia.edu.zhjx.ui.QuestionnaireInvestigationInfoActivity;

/**
 * 毕业问卷: a graduation questionnaire is a survey of the same service, so it opens the survey's
 * page with the same extras and closes with result 88 on the page's "goBack:".
 */
public class GraduationQuestionnaireWebActivity extends QuestionnaireInvestigationInfoActivity {
}
