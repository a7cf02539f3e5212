package com.hp.ppm.rm.service.api;

import java.sql.SQLException;
import java.util.Date;

/**
 * Resource assignment work that runs outside a screen, got from the Spring container under the
 * name "resourceAssignmentService" (see ResourceAssignmentServiceImpl).
 */
public interface ResourceAssignmentService {

    /**
     * Removes the staffing profile allocations of a resource that fall after the resource's end
     * date, in the open staffing profiles (status codes 1, 2, 3, 4, 7 and 8). With commit false
     * the caller's transaction decides; with true the removal is committed at once.
     */
    void cleanAllocation(Long resourceId, Date endDate, boolean commit) throws SQLException;
}
