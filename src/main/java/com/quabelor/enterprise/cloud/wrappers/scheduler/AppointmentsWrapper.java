/*
 * Holds the three lists a calendar-events response carries and hands them out unchanged. Each
 * getter returns the stored list object itself, so callers must check for null before iterating.
 */
package com.quabelor.enterprise.cloud.wrappers.scheduler;

import com.quabelor.enterprise.cloud.model.scheduler.AppointmentModel;
import com.quabelor.enterprise.cloud.model.scheduler.ClientModel;
import com.quabelor.enterprise.cloud.model.scheduler.ProjectModel;

import java.util.List;

/**
 * Response wrapper for web/appointments_custom/listCalendarEvents. The field names are the
 * response keys; a list is null when its key is missing.
 */
public class AppointmentsWrapper {
    /**
     * Appointments, clients and projects arrive as separate lists; nothing in this class links
     * them to each other.
     */
    List<AppointmentModel> appointments;
    List<ClientModel> clients;
    List<ProjectModel> projects;

    public List<AppointmentModel> getAppointments() {
        return appointments;
    }

    public List<ClientModel> getClients() {
        return clients;
    }

    public List<ProjectModel> getProjects() {
        return projects;
    }

    @Override
    public String toString() {
        return "AppointmentsWrapper{" +
                "appointments=" + appointments +
                ", clients=" + clients +
                ", projects=" + projects +
                '}';
    }
}
