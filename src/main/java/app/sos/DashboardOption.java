package app.sos;

/**
 * One dashboard the login screen offers: the label shown and the URL it stands for.
 */
public class DashboardOption {
    public String label;
    public String value;
}
