/*
 * Maps each entry of the editor's listItems to a row of the about list. An Integer entry is a
 * branch index, the strings "aboutus", "add_branch" and "terms" pick their fixed rows, and
 * anything else gets the header row. The five ListItem fields are made once and refilled on every
 * getItem call, so a returned row holds its values only until the next call. Mode 1 fills the edit
 * buttons and the empty-field prompts; any other mode leaves them null.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.ListAdapter;
import com.lanretec.framework.ui.layout.ListItem;
import com.lanretec.framework.util.StringUtil;

import java.util.Enumeration;

/**
 * The about list's rows, one per entry of editor.listItems: the "header_dummy" space over the
 * cover, the "aboutus" text, a "branch" row per branch index (address, phone, opening hours, open
 * now, map), and the "add_branch" or "terms" row. Mode 1 (the owner) shows the edit buttons and
 * the prompts of empty fields; other modes show the branch's message button instead.
 */
class AboutAdapter implements ListAdapter {
	final AppBuilderView editor;
	final int mode;
	/**
	 * One shared row per kind. The branch row's array sizes match what branchRow fills: one icon,
	 * five texts and five buttons.
	 */
	final ListItem headerItem = new ListItem("header_dummy");
	final ListItem aboutItem = new ListItem(null, null, new String[1], null, null, null, new String[1], "aboutus");
	final ListItem branchItem = new ListItem(new String[1], new String[5], new String[5], null, null, null, null, "branch");
	final ListItem addBranchItem = new ListItem("add_branch");
	final ListItem termsItem = new ListItem("terms");

	AboutAdapter(AppBuilderView editor, int mode) {
		this.editor = editor;
		this.mode = mode;
	}

	public int getCount() {
		return editor.listItems.size();
	}

	public ListItem getItem(int position) {
		Object row = editor.listItems.elementAt(position);
		// Position and index differ because other rows come first. With the header and about rows
		// ahead, branch index 0 sits at list position 2.
		if (row instanceof Integer) {
			return branchRow(position, ((Integer) row).intValue());
		} else if (row.equals("aboutus")) {
			String about = editor.app.getAbout();
			// The text is shown with its links, which come back as url: taps.
			aboutItem.htmlTexts[0] = about != null && about.length() > 0 ? editor.appModel.linkify(about) : (mode == 1 ? "!TXT_EMPTY_ABOUT" : null);
			// A null button is not shown, so visitors get the text without the edit button.
			aboutItem.buttons[0] = mode == 1 ? "@||||\uf040" : null;
			return aboutItem;
		} else if (row.equals("add_branch")) {
			return addBranchItem;
		} else if (row.equals("terms")) {
			return termsItem;
		}
		// Every entry not matched above, header_dummy included, yields the same header row.
		return headerItem;
	}

	/**
	 * The row of the branch at index, shown at the list position (which the map image updates
	 * when it arrives).
	 */
	ListItem branchRow(int position, int index) {
		Branch branch = editor.app.getBranch(index);
		boolean owner = mode == 1;
		Enumeration openingHours = branch.getOpeningHours();
		StringBuilder hours = new StringBuilder();
		// buildOpeningHours writes the display text into hours and returns whether the branch is
		// open at this moment.
		boolean open = editor.buildOpeningHours(openingHours, hours);
		// Branches are numbered from 1 for display, so index 0 reads as branch 1.
		branchItem.texts[0] = StringUtil.format("!TXT_BRANCH", new Object[] {new Integer(index + 1)});
		branchItem.texts[1] = branch.getAddress() != null ? branch.getAddress() : (owner ? "!TXT_EMPTY_LOCATION" : null);
		branchItem.texts[2] = branch.getPhone() != null ? branch.getPhone() : (owner ? "!TXT_EMPTY_PHONE" : null);
		// Without hours a visitor sees nothing there, the owner the prompt buildOpeningHours wrote.
		branchItem.texts[3] = openingHours != null || owner ? hours.toString() : null;
		// The open or closed line needs hours to exist; without them it is null for everyone, the
		// owner included.
		branchItem.texts[4] = openingHours != null ? (open ? "!TXT_OPENED_NOW" : "!TXT_CLOSED_NOW") : null;
		// The list and position go with the branch, so the row at this position can be updated
		// once the map image arrives; until then the loading_photo image is used.
		branchItem.icons[0] = editor.appModel.resolveLocation(branch, "loading_photo", editor.aboutList, position);
		branchItem.buttons[0] = owner ? "@||||\uf040" : null;
		branchItem.buttons[1] = owner ? "@||||\uf040" : null;
		branchItem.buttons[2] = owner ? "@||||\uf040" : null;
		branchItem.buttons[3] = owner ? "@||||\uf014" : null;
		// The fifth button swaps with the role: visitors get the message button and the owner gets
		// none.
		branchItem.buttons[4] = owner ? null : "!TXT_MESSAGE";
		return branchItem;
	}
}
