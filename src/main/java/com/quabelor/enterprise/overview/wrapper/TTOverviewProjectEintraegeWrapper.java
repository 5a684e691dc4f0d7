/*
 * Holds the entries for one client and project in a time overview, along with minute, overtime and
 * earning figures that other code fills in through the setters. TTOverviewProjectWrapper groups
 * these objects, and TTOverviewWrapperFacade flattens them and prunes them. The facade drops one
 * of these objects from its group once its entry list becomes empty. The getters return the stored
 * lists themselves, so changes made through them change this object.
 */
package com.quabelor.enterprise.overview.wrapper;

import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TTOverviewProjectEintraegeWrapper {

	/**
	 * Starts null, unlike the two lists, and stays null until setEarningGesamt is called.
	 */
	private BigDecimal earningGesamt;

	private TTProject project;

	private TTClient client;

	private int anzahlMinuten;

	private int anzahlOvertimeMinuten;

	/**
	 * Starts as an empty list, so getEintraege returns null only after setEintraege(null). The
	 * facade's removeEntry methods remove entries from this list directly.
	 */
	private List<TTEntry> eintraege = new ArrayList<>();

	/**
	 * Starts empty. setEarnings stores the given list reference itself in place of this one.
	 */
	private List<BigDecimal> earnings = new ArrayList<>();


	public TTClient getClient() {
		return client;
	}

	public void setClient(final TTClient client) {
		this.client = client;
	}

	public TTProject getProject() {
		return project;
	}

	public void setProject(final TTProject project) {
		this.project = project;
	}

	public int getAnzahlMinuten() {
		return anzahlMinuten;
	}

	public void setAnzahlMinuten(final int anzahlMinuten) {
		this.anzahlMinuten = anzahlMinuten;
	}

	public int getAnzahlOvertimeMinuten() {
		return anzahlOvertimeMinuten;
	}

	public void setAnzahlOvertimeMinuten(final int anzahlOvertimeMinuten) {
		this.anzahlOvertimeMinuten = anzahlOvertimeMinuten;
	}

	public BigDecimal getEarningGesamt() {
		return earningGesamt;
	}

	public void setEarningGesamt(final BigDecimal earningGesamt) {
		this.earningGesamt = earningGesamt;
	}

	public List<TTEntry> getEintraege() {
		return eintraege;
	}

	public void setEintraege(final List<TTEntry> eintraege) {
		this.eintraege = eintraege;
	}

	public List<BigDecimal> getEarnings() {
		return earnings;
	}

	public void setEarnings(final List<BigDecimal> earnings) {
		this.earnings = earnings;
	}
}
