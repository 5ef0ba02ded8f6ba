/*
 * Fetches the materials for one subject in the background and turns them into an HTML fragment for
 * a handler. The subject code given as the first execute() argument is stored in a field during
 * doInBackground. onPostExecute reads it again, which works because AsyncTask runs onPostExecute
 * on the main thread after the background work ends. Up to three boxes are built in order:
 * supplementary info, attached files and citation links. A box is left out when its part is empty,
 * so empty materials yield an empty string.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.jsap2015s.R;
import jp.qualevel.procguide.util.AppSetting;

/**
 * <p>
 * タイトル：GetSubjectAttachedInfoTask
 * </p>
 * <p>
 * 機能概要：資料を取得する
 * </p>
 * 
 */
public final class GetSubjectAttachedInfoTask extends AsyncTask<String, Void, SubjectMaterials> {

	/** _context **/
	private Context _context;
	/** _subjectCode **/
	private String _subjectCode;
	/** ハンドラ **/
	private SubjectMaterialsHandler _handler = null;

	/**
	 * <p>
	 * 機能概要：コンストラクタ
	 * </p>
	 * 
	 * @param context
	 */
	public GetSubjectAttachedInfoTask(Context context, SubjectMaterialsHandler argHandler) {

		super();
		this._context = context;
		this._handler = argHandler;
	}

	@Override
	protected SubjectMaterials doInBackground(String...params) {

		// サブコードをセット
		_subjectCode = params[0];
		
		ConfitSubjectManager subjectManager = new ConfitSubjectManager(_context);
		return subjectManager.getMaterials(_subjectCode);
	}

	@Override
	protected void onPostExecute(SubjectMaterials argResult) {

		StringBuilder sb = new StringBuilder();

		// 補足情報
		if (!TextUtils.isEmpty(argResult.getInfo())) {
			
			sb.append("<div class=\"sb-box\">");
			sb.append("<div class=\"sb-note\">");
			sb.append("<h2>").append(_context.getString(R.string.program_subject_supplement));
			sb.append("<span class=\"nupd\"><br /></span>");
			sb.append("</h2>");
			sb.append("<p>").append(TextUtils.htmlEncode(argResult.getInfo())).append("</p>");
			sb.append("<p><a href=\"supplement://").append(TextUtils.htmlEncode(_subjectCode)).append("\">");
			sb.append(_context.getString(R.string.label_full_text)).append("</a></p>");
			sb.append("</div></div>");
		}

		// ファイルキャビネット
		if (argResult.getFileCabinets().size() != 0) {
			
			sb.append("<div class=\"sb-box\">");
			sb.append("<div class=\"sb-note\">");
			sb.append("<h2>").append(_context.getString(R.string.program_subject_attach_file));
			sb.append("<span class=\"nupd\"><br /></span>");
			sb.append("</h2>");

			for (int i = 0; i < argResult.getFileCabinets().size(); i++) {
				
				sb.append("<div class=\"sb-box\">");
				sb.append("<p>").append("<a href=\"");
				// For subject S and file code F the href becomes CONFIT_URL + event-img/<event
				// code>/attachedfile/S/F, with .pdf added below when the file is a PDF.
				sb.append(AppSetting.CONFIT_URL).append("event-img/").append(AppSetting.confitEventCode());
				sb.append("/attachedfile/").append(TextUtils.htmlEncode(_subjectCode)).append("/").append(TextUtils.htmlEncode(argResult.getFileCabinets().get(i).getCode()));

				// PDFの場合は拡張子を付与
				if (("application/pdf").equals(argResult.getFileCabinets().get(i).getType())) {
					
					// Only the exact type string application/pdf gets the extension; any other
					// type, including null, leaves the bare code.
					sb.append(".pdf\">");
				} else {
					
					sb.append("\">");
				}

				sb.append(TextUtils.htmlEncode(argResult.getFileCabinets().get(i).getTitle())).append("</a>");
				sb.append("</p><p>");
				sb.append(TextUtils.htmlEncode(argResult.getFileCabinets().get(i).getExplanation()));
				sb.append("</p>");
				sb.append("</div>");
			}

			sb.append("</div></div>");
		}

		// 引用文献URL
		if (argResult.getCitations().size() != 0) {
			
			sb.append("<div class=\"sb-box\">");
			sb.append("<div class=\"sb-note\">");
			sb.append("<h2>").append(_context.getString(R.string.program_subject_citation));
			sb.append("<span class=\"nupd\"><br /></span>");
			sb.append("</h2>");

			for (int i = 0; i < argResult.getCitations().size(); i++) {
				
				sb.append("<p>");
				sb.append("<a href=\"").append(TextUtils.htmlEncode(argResult.getCitations().get(i).getUrl())).append("\">");
				sb.append(TextUtils.htmlEncode(argResult.getCitations().get(i).getTitle())).append("</a>");
				sb.append("</p>");
			}

			sb.append("</div></div>");
		}

		if (_handler != null) {
			
			// htmlEncode leaves CR LF pairs as they are, so this step turns line breaks in the
			// info, titles or explanations into <br /> tags; a lone \n is not changed.
			_handler.setSubjectMaterials(sb.toString().replaceAll("\r\n", "<br />"));
		}
	}
}
