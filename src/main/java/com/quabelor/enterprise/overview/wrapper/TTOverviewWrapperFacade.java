/*
 * Holds the project wrappers of an overview and works over the two-level tree they form. It can
 * flatten the tree to all entries or all entry wrappers, sum earnings and minutes, look up a
 * wrapper by group or element number, and remove an entry. Removal keeps the tree free of empty
 * nodes: an entry wrapper left with no entries is dropped, and then its project wrapper if that
 * has no entry wrappers left. Removal changes only the lists; the stored minute and earning totals
 * keep the values they were set to.
 */
package com.quabelor.enterprise.overview.wrapper;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.TTEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TTOverviewWrapperFacade {

	private static final String TAG = "TTOverviewWrapperFacade";

	/**
	 * setProjectWrappers stores the caller's list itself. The removeEntry methods delete through
	 * its iterator, so that list must support Iterator.remove.
	 */
	private List<TTOverviewProjectWrapper> projectWrappers = new ArrayList<>();


	public List<TTOverviewProjectWrapper> getProjectWrappers() {
		return projectWrappers;
	}

	/**
	 * Walks the tree in order: each project wrapper, then each of its entry wrappers, appending
	 * their entries. The result is a new list, but the entries in it are the same objects, and
	 * duplicates are kept.
	 */
	public List<TTEntry> getAllEntries() {
		final List<TTEntry> allEntries = new ArrayList<>();
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			for (final TTOverviewProjectEintraegeWrapper eintraegeWrapper : projectWrapper.getProjectEintraegeWrappers()) {
				allEntries.addAll(eintraegeWrapper.getEintraege());
			}
		}
		return allEntries;
	}

	/**
	 * Same walk as getAllEntries, but it collects the entry wrappers themselves instead of their
	 * entries.
	 */
	public List<TTOverviewProjectEintraegeWrapper> getAllOverviewEntries() {
		final List<TTOverviewProjectEintraegeWrapper> allOverviewEntries = new ArrayList<>();
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			for (final TTOverviewProjectEintraegeWrapper eintraegeWrapper : projectWrapper.getProjectEintraegeWrappers()) {
				allOverviewEntries.add(eintraegeWrapper);
			}
		}
		return allOverviewEntries;
	}

	public void setProjectWrappers(final List<TTOverviewProjectWrapper> projectWrappers) {
		this.projectWrappers = projectWrappers;
	}

	public BigDecimal getEarningTotalForAllWrappers() {
		// Starting at zero makes an empty wrapper list return 0. For example, totals of 12.50 and
		// 7.25 give 19.75.
		BigDecimal earnings = new BigDecimal(0);
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			earnings = earnings.add(projectWrapper.getEarningTotal());
		}

		return earnings;
	}

	public int getAnzahlMinTotalForAllWrappers() {
		// Plain int addition with no overflow check. An empty list gives 0.
		int minutes = 0;
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			minutes = minutes + projectWrapper.getAnzahlMinutenTotal();
		}

		return minutes;
	}

	/**
	 * Returns the first wrapper with this group, or null. Callers must handle null.
	 */
	public TTOverviewProjectWrapper getWrapperForGroup(final int group) {
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			if (projectWrapper.getGroup() == group) {
				return projectWrapper;
			}
		}
		return null;
	}

	/**
	 * Returns the first wrapper whose element matches, or null if none does.
	 */
	public TTOverviewProjectWrapper getWrapperForElement(final int element) {
		for (final TTOverviewProjectWrapper projectWrapper : projectWrappers) {
			if (projectWrapper.getElement() == element) {
				return projectWrapper;
			}
		}
		return null;
	}

	/**
	 * Looks through the wrappers in order for the first entry wrapper whose list contains the
	 * entry according to equals. It removes the entry there and returns. If no wrapper contains
	 * the entry, nothing changes.
	 */
	public void removeEntry(final TTEntry entry) {
		final Iterator<TTOverviewProjectWrapper> projectWrapperIterator = projectWrappers.iterator();

		// iterate project wrappers
		while (projectWrapperIterator.hasNext()) {
			final TTOverviewProjectWrapper projectWrapper = projectWrapperIterator.next();

			final Iterator<TTOverviewProjectEintraegeWrapper> pewIterator = projectWrapper.getProjectEintraegeWrappers().iterator();

			// iterate project entry wrappers
			while (pewIterator.hasNext()) {
				final TTOverviewProjectEintraegeWrapper pew = pewIterator.next();
				// project entry wrapper found
				if (pew.getEintraege().contains(entry)) {

					TTLog.i(TAG, "removing entry: " + entry.getProjectName() + " " + entry.getVon());
					// List.remove(Object) removes only the first equal element, so a duplicated
					// entry leaves one copy behind.
					pew.getEintraege().remove(entry);

					// if empty, remove entry wrapper, and the project wrapper once it has none left
					if (pew.getEintraege().size() == 0) {
						TTLog.i(TAG, "removing entryWrapper: " + pew.getProject().getProjectName() + " " + pew.getAnzahlMinuten());
						// Removing through the iterators, not the lists, keeps both loops'
						// iterators valid.
						pewIterator.remove();
						if (projectWrapper.getProjectEintraegeWrappers().size() == 0) {
							// Logs the entry wrapper's project name, because the project wrapper
							// has no name of its own.
							TTLog.i(TAG, "removing projectWrapper: " + pew.getProject().getProjectName() + " " + pew.getAnzahlMinuten());
							projectWrapperIterator.remove();

						}
					}
					// Returning at the first match means each call removes at most one entry.
					return;
				}
			}
		}
	}

	/**
	 * Compares the group argument with getElement, not getGroup, and acts only on the first entry
	 * wrapper of the matching project wrapper. For example, with element 3 and a first entry
	 * wrapper holding [a, b, c], childPosition 1 removes b. If the matching wrapper has no entry
	 * wrappers, the search moves on to later wrappers.
	 */
	public void removeEntry(final int group, final int childPosition) {
		final Iterator<TTOverviewProjectWrapper> projectWrapperIterator = projectWrappers.iterator();

		// iterate project wrappers
		while (projectWrapperIterator.hasNext()) {
			final TTOverviewProjectWrapper projectWrapper = projectWrapperIterator.next();

			// correct project wrapper found
			if (projectWrapper.getElement() == group) {
				final Iterator<TTOverviewProjectEintraegeWrapper> pewIterator = projectWrapper.getProjectEintraegeWrappers().iterator();

				if (!pewIterator.hasNext()) {
					continue;
				}

				// get first project entry wrapper
				final TTOverviewProjectEintraegeWrapper pew = pewIterator.next();

				// remove entry
				TTLog.i(TAG, "removing entry at index " + childPosition);
				// childPosition is an int, so this calls remove(int), which removes by index. An
				// index outside the list throws IndexOutOfBoundsException.
				pew.getEintraege().remove(childPosition);

				// if empty, remove entry wrapper, and the project wrapper once it has none left
				if (pew.getEintraege().size() == 0) {
					TTLog.i(TAG, "removing entryWrapper: " + pew.getProject().getProjectName() + " " + pew.getAnzahlMinuten());
					pewIterator.remove();
					if (projectWrapper.getProjectEintraegeWrappers().size() == 0) {
						TTLog.i(TAG, "removing projectWrapper: " + pew.getProject().getProjectName() + " " + pew.getAnzahlMinuten());
						projectWrapperIterator.remove();

					}
				}
				return;

			}
		}
	}
}
