/*
 * Groups the per-project entry wrappers under one overview position, marked by a group number and
 * an element number, and carries a total earning and total minutes for that position. The facade
 * finds these wrappers by group or element and sums their totals. getEntriesWrapper finds a child
 * by client and project name.
 */
package com.quabelor.enterprise.overview.wrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TTOverviewProjectWrapper {

	/**
	 * Starts null. The facade's getEarningTotalForAllWrappers passes it to BigDecimal.add, which
	 * throws NullPointerException on null, so it must be set before that sum runs.
	 */
	private BigDecimal earningTotal;

	private int anzahlMinutenTotal;

	/**
	 * Defaults to 0. The facade's getWrapperForGroup matches on this field, but its
	 * removeEntry(group, childPosition) compares its group argument against element instead.
	 */
	private int group;

	private int element;

	private List<TTOverviewProjectEintraegeWrapper> projectEintraegeWrappers = new ArrayList<>();


	public int getGroup() {
		return group;
	}

	public void setGroup(final int group) {
		this.group = group;
	}

	public int getElement() {
		return element;
	}

	public void setElement(final int element) {
		this.element = element;
	}


	public BigDecimal getEarningTotal() {
		return earningTotal;
	}

	public void setEarningTotal(final BigDecimal earningTotal) {
		this.earningTotal = earningTotal;
	}

	public int getAnzahlMinutenTotal() {
		return anzahlMinutenTotal;
	}

	public void setAnzahlMinutenTotal(final int anzahlMinutenTotal) {
		this.anzahlMinutenTotal = anzahlMinutenTotal;
	}

	public List<TTOverviewProjectEintraegeWrapper> getProjectEintraegeWrappers() {
		return projectEintraegeWrappers;
	}

	public void setProjectEintraegeWrappers(final List<TTOverviewProjectEintraegeWrapper> projectEintraegeWrappers) {
		this.projectEintraegeWrappers = projectEintraegeWrappers;
	}

	/**
	 * Checks the children in order and returns the first whose project has both names equal to the
	 * arguments, or null if none matches. Every child must have a project with non-null names, or
	 * the equals call throws.
	 */
	public TTOverviewProjectEintraegeWrapper getEntriesWrapper(final String clientName, final String projectName) {
		for (final TTOverviewProjectEintraegeWrapper projectEintraegeWrapper : projectEintraegeWrappers) {
			if (projectEintraegeWrapper.getProject().getClientName().equals(clientName) &&
					projectEintraegeWrapper.getProject().getProjectName().equals(projectName)) {
				return projectEintraegeWrapper;
			}
		}
		return null;
	}
}
