/*
 * Opens the myprofile page; since that type is matched by none of the title cases, the screen gets
 * the myprofile title by default.
 */
package jp.qualevel.procguide.jsap2015s;

/**
 * プロフィール編集画面 (Webサービスの myprofile ページ)
 */
public class ConfitMyProfileActivity extends ConfitSocialActivity {

    @Override
    protected String getSocialType() {
        return "myprofile";
    }
}
