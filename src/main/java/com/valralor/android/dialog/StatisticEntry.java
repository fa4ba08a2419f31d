/*
 * Pairs an engine statistic with its styled name for the statistics list.
 */
package com.valralor.android.dialog;

import android.text.Spanned;

import com.valralor.engine.statistics.Statistic;

class StatisticEntry {

	public final Statistic statistic;

	public final Spanned symbolText;


	public StatisticEntry(Statistic statistic, Spanned symbolText) {
		this.statistic = statistic;
		this.symbolText = symbolText;
	}

	/**
	 * Builds plain text as "name : text : description", which the copy actions use.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(this.symbolText.toString());
		result.append(" : ");
		result.append(this.statistic.getText());
		result.append(" : ");
		result.append(this.statistic.getDescription());
		return result.toString();
	}
}
