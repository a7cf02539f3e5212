package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * Layout information of a group of Fields in the UI, together with
 * its Section.
 * 
 */
public class SectionLayout extends BaseSectionLayoutBizBean {
	protected Section section;
	public static final int DEFAULT_INSERTION_LOCATION = -1;

	/**
	 * Create a new default instance of the SectionLayout.
	 */
	public SectionLayout() {
		bean = new SectionLayoutDataBean();
		// A default layout always carries an empty Section, so getSectionName and
		// applyReturnPacket never see a null section here.
		section = new Section();
	}

	/**
	 * Create a new instance wrapping the given data bean.
	 * 
	 * @param b
	 *            The SectionLayoutDataBean to wrap.
	 */
	public SectionLayout(SectionLayoutDataBean b) {
		// This constructor leaves section null; callers have to set one before applyReturnPacket
		// or the name accessors are used.
		super(b);
	}

	/**
	 * Create a new instance instance with a new primary key.
	 * 
	 * @param serverCon
	 *            A live RemoteServerConnection object.
	 */
	public SectionLayout(RemoteServerConnection serverCon)
			throws AppException {
		this();
		setSectionLayoutId(BizBean.newId(sectionLayoutDataBeanClass == null ? (sectionLayoutDataBeanClass = classForName("com.solbevex.core.field.bean.SectionLayoutDataBean"))
				: sectionLayoutDataBeanClass, serverCon));
	}

	/**
	 * Clone-like constructor that makes a true copy.
	 * 
	 * @param sl
	 *            The object to copy the values out of.
	 */
	protected SectionLayout(SectionLayout sl) {
		this((SectionLayoutDataBean) sl.getDataBean().deepClone());
		if (sl.section != null) {
			this.section = (Section) sl.section.deepClone();
		}
	}

	public void applyReturnPacket(DataPacket p) throws AppException {
		// The layout's own packet entry may be missing, and in that case only the section is
		// updated.
		DataBeanReturnPacket rp = p.getDataBeanPacket(this);
		if (rp != null) {
			this.bean.setEntityId(rp.getInteger("entityId"));
			this.bean.setEntityPrimaryKey(rp.getInteger("entityPrimaryKey"));
			this.bean.applyReturnPacket(rp);
		}
		section.applyReturnPacket(p);
	}

	public Object deepClone() {
		return new SectionLayout(this);
	}

	public SectionLayout copy(RemoteServerConnection rsc) throws AppException{
		SectionLayout copy = new SectionLayout((SectionLayoutDataBean) bean.deepClone());
		// Throws NullPointerException if this layout has no section.
		copy.setSection((Section) getSection().deepClone());
		copy.setNewPrimaryKey(rsc);
		// State 0 makes the copy save as a new row, so its audit fields get set on save.
		copy.setBeanState(0);
		return copy;
	}
	/**
	 * Returns the Section object for this SectionLayout.
	 */
	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public Integer setNewPrimaryKey(RemoteServerConnection serverCon) throws AppException {
		setSectionLayoutId(BizBean.newId(sectionLayoutDataBeanClass == null ? (sectionLayoutDataBeanClass = classForName("com.solbevex.core.field.bean.SectionLayoutDataBean"))
				: sectionLayoutDataBeanClass, serverCon));
		return this.getPrimaryKey();
	}

	public String getSectionName() {
		return section.getSectionName();
	}
	public void setSectionName(String name) {
		 section.setSectionName(name);
	}

	/**
	 * Returns the default Section comparator. Sections are sorted first
	 * by sectionType (note, 'H' is before 'D') then by sequence number.
	 */
	public static Comparator getStandardComparator() {
		if (sectionLayoutComparator == null) {
			sectionLayoutComparator = new Comparator() {
				public int compare(Object o1, Object o2) {
					SectionLayout sl1 = (SectionLayout) o1;
					SectionLayout sl2 = (SectionLayout) o2;
					String sectionType1 = sl1.getSectionTypeCode();
					String sectionType2 = sl2.getSectionTypeCode();
		
					// Only a HEADER-versus-DETAIL pair is decided by type; every other pair, same
					// type or unknown, falls through to seq order.
					if ("HEADER".equals(sectionType1)
							&& "DETAIL".equals(sectionType2)) {
						return -1;
					}
		
					else if ("HEADER".equals(sectionType2)
							&& "DETAIL".equals(sectionType1)) {
						return 1;
		
					}
		
					else {
						// Subtracting is fine for small seq values. A null seq throws
						// NullPointerException.
						return ((sl1.getSeq()).intValue() - (sl2.getSeq()).intValue());
					}
				}
				};
		}

		return sectionLayoutComparator;
	}

	public static SectionLayout createFirstSection(String sectionName,
			RemoteServerConnection rsc) throws AppException {
		SectionLayout dummySection = createNewSection(sectionName, rsc);
		dummySection.setSeq(new Integer(1));
		dummySection.setSectionTypeCode("HEADER");
		return dummySection;
	}

	public static SectionLayout createNewSection(String newSectionName,
			RemoteServerConnection rsc) throws AppException {
		SectionLayout newSectionLayout = new SectionLayout(rsc);
		Section newSection = new Section(rsc);
		newSectionLayout.setSection(newSection);
		// The layout has to point at the new section's generated id so the two stay linked once
		// saved.
		newSectionLayout.setSectionId(newSection.getSectionId());
		newSection.setSectionName(newSectionName);
		newSectionLayout.setInheritedFromHeaderFlag(Boolean.FALSE);
		return newSectionLayout;
	}

	public static void moveSectionUp(BizBeanCollection sections,
			int sectionToMove, boolean showSectionHeaders) {
		// At the top, "moving up" can only promote a DETAIL section to HEADER; nothing is swapped.
		if (sectionToMove == 0) {
			SectionLayout selectedSection = (SectionLayout) sections.get(sectionToMove);
			if ("DETAIL".equals(selectedSection.getSectionTypeCode())) {
				selectedSection.setSectionTypeCode("HEADER");
			}
		} else {
			SectionLayout selectedSection = (SectionLayout) sections.get(sectionToMove);
			SectionLayout previousSection = (SectionLayout) sections.get(sectionToMove - 1);
			// When crossing a type boundary the section changes type first. It only moves position
			// as well when headers are hidden, because then the boundary shows no visible step.
			if (!selectedSection.getSectionTypeCode().equals(previousSection.getSectionTypeCode())) {
				selectedSection.setSectionTypeCode("HEADER");
				if (!showSectionHeaders) {
					// here, we also swap this section with the previous one
					swapSections(sections, sectionToMove, sectionToMove - 1);
				}
			} else {
				swapSections(sections, sectionToMove, sectionToMove - 1);
			}
		}
	}

	public static void moveSectionDown(BizBeanCollection sections,
			int sectionToMove, boolean showSectionHeaders) {
		int numSections = sections.size();
		// At the bottom, a HEADER is demoted to DETAIL, but only if another section exists.
		if (sectionToMove == numSections - 1) {
			if (numSections > 1) {
				// Selected section is the last one
				SectionLayout selectedSection = (SectionLayout) sections.get(sectionToMove);
				if ("HEADER".equals(selectedSection.getSectionTypeCode())) {
					selectedSection.setSectionTypeCode("DETAIL");
				}
			}
		} else {
			SectionLayout selectedSection = (SectionLayout) sections.get(sectionToMove);
			SectionLayout previousSection = (SectionLayout) sections.get(sectionToMove + 1);
			if (!selectedSection.getSectionTypeCode().equals(previousSection.getSectionTypeCode())) {
				selectedSection.setSectionTypeCode("DETAIL");
				if (!showSectionHeaders) {
					// here, we also swap this section with the next one
					swapSections(sections, sectionToMove, sectionToMove + 1);
				}
			} else {
				swapSections(sections, sectionToMove, sectionToMove + 1);
			}
		}
	}

	/**
	 * Adds a section to the collection of section layouts and returns
	 * the index it was inserted at.
	 * 
	 */
	public static int addSection(BizBeanCollection sectionLayouts,
			SectionLayout sl, boolean showSectionHeaders,
			int requestedInsertionIndex, boolean resequence) {

		SectionLayout current;
		int actualInsertionIndex;
		// Defaults to appending at the end of the list.
		int numValidSections = sectionLayouts.size(); 
		actualInsertionIndex = sectionLayouts.size();

		if (requestedInsertionIndex == SectionLayout.DEFAULT_INSERTION_LOCATION
				|| requestedInsertionIndex > numValidSections) {
			// if the new bean was set to be added to end of list
			// set the added location to the index before the
			// first marked for deletion or end of list 
			for (int i = 0; i < sectionLayouts.size(); i++) {
				current = (SectionLayout) sectionLayouts.get(i);
				if (current.isDeleted() || current.isDeleted()) {
					// A deleted entry found at index i sets insertion to i, just ahead of that
					// entry.
					actualInsertionIndex = i; break;
				}
			}
		} else {
			actualInsertionIndex = requestedInsertionIndex;
		}

		if (resequence) {
			// re sequence the non-deleted beans 
			// by incrementing their seq by one
			for (int i = actualInsertionIndex; i < sectionLayouts.size(); i++) {
				current = (SectionLayout) sectionLayouts.get(i);
				if (current.isDeleted()) {
					break;
				}
				current.setSeq((new Integer(i + 2)));
			}
		}
		// set the new beans seq to be after the index
		sl.setSeq(new Integer(actualInsertionIndex + 1));

		if (sl.getSectionTypeCode() == null) {
			SectionLayout nextSection = null;
			// sectionTypeCode attribute not specified, calculate...
			SectionLayout previousSection = null;
			// With no neighbour to copy from, a new section defaults to HEADER.
			String previousSectionTypeCode = "HEADER";
			if (showSectionHeaders) {
				// in this case, we look at the section at the
				// insertion point first
				if (actualInsertionIndex < sectionLayouts.size()) {
					nextSection = (SectionLayout) sectionLayouts
						.get(actualInsertionIndex);
				}
				// Appending after the last live section while headers are shown yields DETAIL. An
				// insert in the middle copies the type of the section before it.
				if (nextSection != null && !nextSection.isDeleted()) {
					// there is a following section, take the type of the previous one
					if (actualInsertionIndex > 0) {
						previousSection = ((SectionLayout) sectionLayouts
								.get(actualInsertionIndex - 1));
						previousSectionTypeCode = previousSection.getSectionTypeCode();
					}
				} else {
					previousSectionTypeCode = "DETAIL";
				}
			} else { // we're not showing headers, so we need to look
				// before that index
				if (actualInsertionIndex > 0) {
					previousSection = ((SectionLayout) sectionLayouts
							.get(actualInsertionIndex - 1));
					previousSectionTypeCode = previousSection.getSectionTypeCode();
				}
			}
			sl.setSectionTypeCode(previousSectionTypeCode);
		} // close of sectionTypeCode calculation

		// then insert into list at the appropriate postion

		sectionLayouts.add(actualInsertionIndex, sl);
		return actualInsertionIndex;
	}

	/**
	 * Swaps two Sections and their seq numbers.
	 * 
	 * @param sectionLayouts
	 *            Collection of SectionLayout objects.
	 * @param index1
	 *            Index of the object to be swapped.
	 * @param index2
	 *            Index of the other object to be swapped.
	 */
	public static void swapSections(BizBeanCollection sectionLayouts, int index1, int index2) {
	
	
		SectionLayout section1 = (SectionLayout) sectionLayouts.get(index1);
		SectionLayout section2 = (SectionLayout) sectionLayouts.get(index2);
	
		Integer origSeq1 = section1.getSeq();
		Integer origSeq2 = section2.getSeq();
	
		// Seq values move along with their positions, so seq still follows list order after the
		// swap.
		section1.setSeq(origSeq2);
		section2.setSeq(origSeq1);
	
		sectionLayouts.swap(index1, index2);
	}

	/**
	 * Removes the Section at the given index from the collection, then
	 * decrements the seq of every SectionLayout from that index on.
	 *
	 */
	public static void removeSection(BizBeanCollection sectionLayouts,
			int index) {
		SectionLayout sl;
		SectionLayout doomed;
		int oldSeq;
		doomed = (SectionLayout) sectionLayouts.get(index);
		// Removes by object rather than index, which takes out the first equal element.
		sectionLayouts.remove(doomed);
		for (int sequence = index; sequence < sectionLayouts.size(); sequence++) {
			sl = (SectionLayout) sectionLayouts.get(sequence);
			oldSeq = (sl.getSeq()).intValue();
			// Each later entry's seq is lowered by one rather than recomputed, so any gaps that
			// already existed are kept.
			sl.setSeq(new Integer(oldSeq - 1));
		}
	}
	
	/**
	 * Resequence a collection of SectionLayouts.
	 * 
	 * @param sectionLayouts
	 *            The collection of SectionLayouts to resequence.
	 */
	public static void resequenceSectionLayouts(BizBeanCollection sectionLayouts) {
		for (int i = 0; i < sectionLayouts.size(); i++) {
			SectionLayout sl = (SectionLayout) sectionLayouts.get(i);
			Integer seq = new Integer(i + 1);
			if ((!seq.equals(sl.getSeq()))) {
				sl.setSeq(seq);
			}
		}
	}

	/**
	 * Given a collection of newly selected header Sections, updates the
	 * current request type section layouts by removing the deselected
	 * Sections and inserting a copy of each newly selected Section after
	 * the existing header sections.
	 * 
	 * <br> <b>Notes</b> Each inserted SectionLayout gets a new id, and its
	 * Section is marked as new. The sequence numbers of all sections are
	 * then set based on their location in the current request type
	 * section list.
	 * 
	 * @param newHeaderTypeSectionLayouts
	 *            Section Layouts to be added to the
	 *            current request type section layouts
	 * @param removedHeaderTypeSections
	 *            Section Ids of Sections to be removed from the current request
	 *            type section layouts
	 * @param toBeSavedLayouts
	 *            The bizbean collection of current request type section layouts
	 *            that will be saved.
	 * @param currentRequestTypeList
	 *            List of the request type section layouts shown in the UI.
	 * @param requestTypeId
	 *            The current request type id.
	 */
	public static void propagateSectionChanges(List newHeaderTypeSectionLayouts,
			Set removedHeaderTypeSections, BizBeanCollection toBeSavedLayouts,
			List currentRequestTypeList, Integer requestTypeId,
			ServerConnectionImpl serverCon) throws AppException {
		Iterator iter = currentRequestTypeList.iterator();
		SectionLayout sl;
		SectionLayout newSl;
		int i;

		while (iter.hasNext()) {
			sl = (SectionLayout) iter.next();
			// Removing through the iterator keeps the walk valid while the displayed list is being
			// shrunk.
			if (removedHeaderTypeSections.contains(sl.getSectionId())) {
				// This section was deselected
				toBeSavedLayouts.remove(sl);
				iter.remove();
			}
		}

		iter = newHeaderTypeSectionLayouts.iterator();
		while (iter.hasNext()) {
			sl = (SectionLayout) iter.next();
			newSl = sl.copy(serverCon);
			// Entity 19 is the owner type that requestTypeId is paired with for these copied
			// layouts.
			newSl.setEntityId(new Integer(19));
			newSl.setEntityPrimaryKey(requestTypeId);
			// State 1 is set on the copied Section, unlike the layout's state 0 set in copy.
			newSl.getSection().setBeanState(1);

			toBeSavedLayouts.add(newSl);
			// Find the position after the last header section
			// in the current request type list.
			for (i = 0; i < currentRequestTypeList.size(); i++) {
				SectionLayout cur = (SectionLayout) currentRequestTypeList.get(i);
				if (!cur.getSectionTypeCode().equals("HEADER")) {
					break;
				}
			}
			// Now, we insert this new header section layout into the displayed
			// list
			currentRequestTypeList.add(i, newSl);
		}
		// Every displayed layout is renumbered 1..n, but only the ones whose seq actually changed
		// are touched.
		for (i = 0; i < currentRequestTypeList.size(); i++) {
			sl = (SectionLayout) currentRequestTypeList.get(i);
			Integer seq = new Integer(i + 1);
			if ((!seq.equals(sl.getSeq()))) {
				sl.setSeq(seq);
			}
		}
	}

	private static Comparator sectionLayoutComparator = null;

	static Class sectionLayoutDataBeanClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing bean class is a packaging error, so it surfaces as an Error instead of a
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
