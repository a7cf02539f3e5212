/*
 * Plain stand-in for the javachart charting library (BubbleChart): bubbles on two numeric axes.
 */
package javachart.chart;

public class BubbleChart extends Chart {
    public BubbleChart() {
    }

    public BubbleChart(String name) {
        super(name);
    }

    protected DataRepresentation makeDataRepresentation() {
        return new Bubble();
    }

    public void setBubble(Bubble bubble) {
        setDataRepresentation(bubble);
    }

    public Bubble getBubble() {
        return (Bubble) dataRepresentation;
    }
}
