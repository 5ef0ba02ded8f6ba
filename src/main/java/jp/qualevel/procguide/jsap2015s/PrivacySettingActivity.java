/*
 * Opens the web service's privacy page by supplying its social type.
 */
package jp.qualevel.procguide.jsap2015s;

/**
 * 共有設定画面 (Webサービスの privacy ページ)
 */
public class PrivacySettingActivity extends ConfitSocialActivity {

    @Override
    protected String getSocialType() {
        return "privacy";
    }
}
