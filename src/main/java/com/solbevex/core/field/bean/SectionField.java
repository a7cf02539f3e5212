package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Convenience class to denote a Field that happens to be associated
 * with a Section.
 */
public class SectionField extends Field {
	/**
	 * The SectionLayout that is associated with this Field.
	 */
	protected SectionLayout sectionLayout;

	/**
	 * Create a new instance of SectionField.
	 */
	public SectionField() {
	}

	/**
	 * Create a new instance of SectionField.
	 */
	public SectionField(FieldDataBean b) {
		super(b);
	}

	/**
	 * Clone-like constructor that makes a true copy.
	 *
	 * @param f The object to copy the values out of.
	 */
	protected SectionField(SectionField f) {
		super(f);
	}

	/**
	 * Returns the SectionLayout associated with this Field object.
	 */
	public SectionLayout getSectionLayout() {
		return sectionLayout;
	}

	/**
	 * Sets the SectionLayout associated with this SectionField
	 * object.  If the sectionId of the SectionLayout object is
	 * different than the sectionId of the SectionField object, the
	 * sectionId of the SectionField object will be set to the
	 * sectionId value of the SectionLayout object.
	 *
	 * @param sl A SectionLayout object.
	 */
	public void setSectionLayout(SectionLayout sl) {
		sectionLayout = sl;
		// sl must not be null, and neither may its sectionId, or this line throws
		// NullPointerException. The field's sectionId is updated only when it differs, which
		// avoids marking the bean changed when nothing moved.
		if (!(sectionLayout.getSectionId()).equals(getSectionId())) {
			setSectionId(sectionLayout.getSectionId());
		}
	}

	/**
	 * Returns true if the section layout of this Field is flagged as
	 * inherited from the header; false otherwise.
	 */
	public boolean isInheritedFromHeader() {
		// Throws NullPointerException when no layout has been mapped; a null flag counts as false.
		return (Boolean.TRUE.equals(sectionLayout.getInheritedFromHeaderFlag()));
	}

	/**
	 * Returns	an Integer containing the 1 based sequence number of
	 * the Section layout of this Field, or -1 if there is none.
	 */
	public Integer getSectionSeq() {
		if (sectionLayout == null) {
			// -1 marks a field with no layout, while real sequence numbers start at 1.
			return new Integer(-1);
		}
		return sectionLayout.getSeq();
	}

	/**
	 * Makes a true copy of this Section Field.
	 */
	public Object deepClone() {
		return new SectionField(this);
	}

	/**
	 * Makes a shallow copy of this Section Field.
	 */
	public Field shallowCopy() {
		// The data bean is copied, but the security capsules, setup, layout and validation objects
		// are shared with this field.
		SectionField f = new SectionField((FieldDataBean) bean.deepClone());
		f.fieldSecurityCapsules = fieldSecurityCapsules;
		f.fieldSetup = fieldSetup;
		f.sectionLayout = sectionLayout;
		f.validation = validation;
		return f;
	}

	/**
	 * Sets the sectionLayout reference for each Field in the
	 * SectionFields list.
	 *
	 * @param sectionLayouts is a BizBeanCollection of SectionLayout objects.
	 * @param fields is a BizBeanCollection of SectionFields objects.
	 * @throws AppException Thrown when there are Fields that don't map to
	 * a Section.
	 */
	public static void mapSectionToFields(
		BizBeanCollection sectionLayouts,
		BizBeanCollection fields)
		throws AppException {
		// Keyed by sectionId, so layouts that share an id collapse to a single entry.
		Map sectionMap =
			sectionLayouts.toMap("sectionId");

		Integer sectionId;
		Iterator i = fields.iterator();

		while (i.hasNext()) {
			SectionField f = (SectionField) i.next();
			sectionId = f.getSectionId();
			SectionLayout sl;
			// The first field whose id is null or has no matching layout aborts the whole mapping,
			// and fields handled before it keep their new layouts.
			if (sectionId != null
				&& (sl = (SectionLayout) sectionMap.get(sectionId)) != null) {
				f.setSectionLayout(sl);
			} else {
				throw new AppException(
					20,
					"Field ("
						+ f.getParameterSetFieldId()
						+ ") does not map to a Section ("
						+ f.getSectionId()
						+ ")");
			}
		}
	}

	/**
	 * Extracts the SectionLayouts implied by the collection of
	 * section fields, sorted with the standard comparator.
	 *
	 * @param sectionFields A BizBeanCollection consisting of
	 * SectionField objects.
	 * @return A BizBeanCollection of SectionLayout objects.
	 */
	public static BizBeanCollection extractSectionLayoutsFromFields(BizBeanCollection sectionFields) {
		Set uniqueSectionIds = new HashSet();
		BizBeanCollection sectionLayouts =
			new BizBeanCollection(20);
		SectionField f;
		Iterator iter = sectionFields.iterator();

		while (iter.hasNext()) {
			f = (SectionField) iter.next();

			// The first field seen for each sectionId decides which layout goes in. Fields that
			// were never mapped add a null layout, which the comparator then cannot sort.
			if (!uniqueSectionIds.contains(f.getSectionId())) {
				uniqueSectionIds.add(f.getSectionId());
				sectionLayouts.add(f.getSectionLayout());
			}
		}
		sectionLayouts.sort(SectionLayout.getStandardComparator());
		return sectionLayouts;
	}

	/**
	 * Extracts the SectionLayouts implied by the list of
	 * section fields.
	 *
	 * @param sectionFields A List consisting of
	 * SectionField objects.
	 * @return A List of SectionLayout objects.
	 */
	public static List extractSectionLayoutsFromFields(List sectionFields) {
		Set uniqueSectionIds = new HashSet();
		List sectionLayouts = new ArrayList(20);

		SectionField f;
		Iterator iter = sectionFields.iterator();

		while (iter.hasNext()) {
			f = (SectionField) iter.next();

			if (!uniqueSectionIds.contains(f.getSectionId())) {
				uniqueSectionIds.add(f.getSectionId());
				sectionLayouts.add(f.getSectionLayout());
			}
		}
		return sectionLayouts;
	}

	/**
	 * Clones the fields and sectionLayouts.	The Fields contain
	 * references to the SectionLayout, so that needs to be reestablished.
	 *
	 * @throws AppException.
	 */
	public static BizBeanCollection cloneFieldsWithSections(BizBeanCollection sectionFields)
		throws AppException {
		// Layouts are taken from the originals before cloning; the cloned fields are then pointed
		// at the cloned layouts, because the deep clone does not link the two.
		BizBeanCollection sectionLayouts =
			extractSectionLayoutsFromFields(sectionFields);
		BizBeanCollection clonedFields =
			(BizBeanCollection) sectionFields.deepClone();
		BizBeanCollection clonedSections =
			(BizBeanCollection) sectionLayouts.deepClone();

		mapSectionToFields(clonedSections, clonedFields);

		return clonedFields;
	}
}
