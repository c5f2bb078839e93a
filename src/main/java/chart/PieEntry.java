package chart;

/** One pie slice: its size and label, and the trip addresses it stands for. */
public interface PieEntry {

    double getValue();

    String getLabel();

    String getPickupAddress();

    String getDropoffAddress();
}
