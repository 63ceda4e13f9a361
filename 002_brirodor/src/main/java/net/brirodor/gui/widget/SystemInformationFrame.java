/*
 * Builds a tabbed Swing window that reports on the running application: live memory figures with
 * an optional periodic monitor and history chart, plus text tabs for the runtime environment,
 * dependency versions, config items, variables, system properties and environment variables. The
 * text tabs are built once, at construction, as line-per-entry text in read-only areas, so they
 * are snapshots that are not refreshed while the window is open. All frames share one static
 * MemoryMonitor. Each frame registers itself as a listener, moves label updates onto the event
 * thread with invokeLater, and paints the chart from the monitor's history arrays while holding
 * the monitor's lock. Monitor settings are read from the dialog properties only when the monitor
 * is idle, and they are written back, and the listener removed, when the window closes.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.afw.Application;
import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DateTool;
import net.brirodor.util.Dependencies;
import net.brirodor.util.Dependency;
import net.brirodor.util.Logger;
import net.brirodor.util.MemoryMonitor;
import net.brirodor.util.MemoryMonitorListener;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.TimeInterval;
import net.brirodor.util.VersionInfoBase;
import net.brirodor.util.lang.Message;

/**
 * A dialog to display information about a running application.
 */
public class SystemInformationFrame extends DesktopSiblingFrame implements ChangeListener, MemoryMonitorListener {

	private static final Logger logger = Logger.getLogger(SystemInformationFrame.class);

	private static final long serialVersionUID = 7095727365111933086L;

	/**
	 * Registry of dialog properties, taken from the GUI application; it restores the window
	 * placement and stores the memory monitor settings between openings.
	 */
	private final DialogPropertyRegistry mProperties;

	/**
	 * Factory tied to this class and the content pane; it supplies every resource string, builds
	 * the labels and buttons, and adds the named tabs.
	 */
	private final ComponentFactory mCF;

	private JButton mCloseButton;

	private JLabel mMemMaxValue;

	private JLabel mMemTotalValue;

	private JLabel mMemUsedValue;

	private JLabel mMemFreeValue;

	private JButton mMemCleanupButton;

	private JButton mMemRefreshButton;

	/*package*/ JCheckBox mMemMonEnabledToggle;

	private JSpinner mMemMonIntervalEdit;

	private JSpinner mMemMonLengthEdit;

	private JLabel mMemMonDurationValue;

	private JPanel mChartBox;

	/**
	 * Created on first use by addMemoryStatusTab and kept by the class, so every frame sees the
	 * same history. A monitor started in one frame keeps running after that frame closes, because
	 * closing only removes the listener.
	 */
	static MemoryMonitor memoryMonitor;


	/**
	 * Create a dialog to show information about a running application.
	 */
	public SystemInformationFrame(Frame owner) {
		// The tabs appear in the order of the add calls below, and the memory tab must be built
		// first. It creates the toggle, spinners and refresh button that updateControlsEnabled
		// reads at the end of this constructor.
		super(owner);

		// Captured because inside the anonymous listener "this" would be the listener, while
		// updateProperties needs the frame.
		final SystemInformationFrame self = this;
		final GuiApplication guiApplication = GuiApplication.getGuiInstance();
		mProperties = guiApplication.getDialogProperties();

		mCF = new ComponentFactory(this.getClass(), getContentPane());
		JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		mCF.registerComponent(tabs);

		// The key is looked up with ModalDialog as its source, so this button takes its text from
		// that class's resources rather than this one's.
		mCloseButton = mCF.createButton("button.close", ModalDialog.class);
		mCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Window properties are saved before dispose. Disposing then fires windowClosed,
				// which runs saveMonitorSettings, so one click stores both sets of settings.
				mProperties.updateProperties(self, null);
				dispose();
			}
		});

		addMemoryStatusTab(tabs);
		addRuntimeEnvironmentTab(tabs);
		addVersionInfoTab(tabs, guiApplication.getDependencies(), guiApplication.getVersion());
		addConfigItemsTab(tabs, guiApplication.getConfigData());
		addVariablesTab(tabs, guiApplication.getVariableReplacer());
		addSystemPropertiesTab(tabs);
		addEnvironmentVariablesTab(tabs);
		// This preferred size is what pack below relies on for the initial size of the tab area.
		tabs.setPreferredSize(new Dimension(400,300));

		Box outerBox = Box.createHorizontalBox();
		outerBox.add(Box.createHorizontalStrut(10));
		outerBox.add(tabs);
		outerBox.add(Box.createHorizontalStrut(10));

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(mCloseButton);
		buttonBox.add(Box.createHorizontalGlue());

		Box wrapperBox = Box.createVerticalBox();
		wrapperBox.add(Box.createVerticalStrut(10));
		wrapperBox.add(outerBox);
		wrapperBox.add(Box.createVerticalStrut(10));
		wrapperBox.add(buttonBox);
		wrapperBox.add(Box.createVerticalStrut(10));
		getContentPane().add(wrapperBox);

		// make the "close" button the default button.
		getRootPane().setDefaultButton(mCloseButton);

		// store memory monitoring settings when the window is closed
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent event) {
				saveMonitorSettings();
			}
		});

		// Size the dialog to its preferred size before the window properties are applied.
		pack();

		mProperties.setupWindow(owner, this, null, null);
		// Enable the appropriate controls.
		updateControlsEnabled();
	}

	//----------------------------------------------------------------------
	private JTextArea createTextArea(String text) {
		// Wraps fixed text in a read-only monospaced area with a text cursor, so the content can
		// be selected and copied but not changed.
		JTextArea ta = new JTextArea();
		mCF.registerComponent(ta);
		ta.setEditable(false);
		ta.setFont(Font.decode("Monospaced-PLAIN-12"));
		ta.setCursor(new Cursor(Cursor.TEXT_CURSOR));
		ta.setText(text);
		ta.setCaretPosition(0); // move to start of text
		return ta;
	}


	//----------------------------------------------------------------------
	private void addSystemPropertiesTab(JTabbedPane tabs) {
		// Collects every property name, sorts it, and writes one "key = value" line per property,
		// for example "a = 1". Each value is fetched again through System.getProperty.
		Properties systemProperties = System.getProperties();
		Enumeration propNames = systemProperties.propertyNames();
		String[] propNameArray = new String[systemProperties.size()];
		int i = 0;
		while (propNames.hasMoreElements()) {
			propNameArray[i++] = (String)propNames.nextElement();
		}
		Arrays.sort(propNameArray);
		StringBuilder output = new StringBuilder();
		for (i=0; i<propNameArray.length; i++) {
			String key = propNameArray[i];
			output.append(key + " = " + System.getProperty(key) + "\n");
		}

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "system_properties");
	}


	//----------------------------------------------------------------------
	private void addEnvironmentVariablesTab(JTabbedPane tabs) {
		// The map from getenv has no defined order, so the keys are copied to an array and sorted.
		// The sort is case-sensitive String order, so "PATH" comes before "home".
		Map<String, String> vars = System.getenv();
		Set<String> keySet = vars.keySet();
		String[] keyArray = new String[vars.size()];
		keySet.toArray(keyArray);
		Arrays.sort(keyArray);
		StringBuilder output = new StringBuilder();
		for (int i=0; i<keyArray.length; i++) {
			String key = keyArray[i];
			output.append(key + " = " + vars.get(key) + "\n");
		}

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "environment_variables");
	}


	//----------------------------------------------------------------------
	private void addConfigItemsTab(JTabbedPane tabs, ConfigData config) {
		// Walks the names in the order the config gives them. An item with a non-empty alias is
		// shown with the alias in brackets, so name a, alias b and value 1 give "a[b] = 1".
		String[] keyArray = config.getSortedItemNames();
		StringBuilder output = new StringBuilder();
		for (int i=0; i<keyArray.length; i++) {
			ConfigItem item = config.getItem(keyArray[i]);
			output.append(item.getName());
			if (item.getAlias() != null && item.getAlias().length() > 0) {
				output.append("[").append(item.getAlias()).append("]");
			}
			output.append(" = ").append(item.formatValue()).append("\n");
		}

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "config_items");
	}


	//----------------------------------------------------------------------
	private void addVariablesTab(JTabbedPane tabs, ReplacementMapper mapper) {
		// Uses the order the mapper's names already have; a null variable value is printed as the
		// text "null" by the string concatenation.
		String[] keyArray = mapper.getSortedVariableNames();
		StringBuilder output = new StringBuilder();
		for (int i=0; i<keyArray.length; i++) {
			String name  = keyArray[i];
			String value = mapper.getVariable(name);
			output.append(name + " = " + value + "\n");
		}

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "variables");
	}


	//----------------------------------------------------------------------
	private void addVersionInfoTab(JTabbedPane tabs, Dependencies versionInfo,
		VersionInfoBase appVersion) {
		// The dependencies are copied from the iterable into an array so that they can be sorted
		// by package name before formatting.
		StringBuilder output = new StringBuilder();

		// sort list of dependencies
		List<Dependency> depList = new ArrayList<Dependency>();
		for (Dependency dep : versionInfo.iterable()) {
			depList.add(dep);
		}
		Dependency[] dependencies = new Dependency[depList.size()];
		depList.toArray(dependencies);
		Arrays.sort(dependencies, new Comparator<Dependency>() {
			public int compare(Dependency a, Dependency b) {
				return a.getPackageName().compareTo(b.getPackageName());
			}
		});

		// A single message pattern formats one entry per dependency from seven arguments. The
		// strict and spec-match flags go in as numbers, 0 for true and 1 for false.
		Message pattern = new Message(this.getClass(), "tab.version_info.package_entry");
		for (int i=0; i<dependencies.length; i++) {
			Dependency dep = dependencies[i];
			String version = dep.getPackageVersion();
			// An empty package version means the package ships with the application, so the
			// application's own version is shown in its place.
			if (version.length() == 0) {
				version = appVersion.getVersion();
			}
			output.append(pattern.format(dep.getPackageName(), dep.getJarFile(), version,
				dep.isStrict() ? 0 : 1, dep.isSpecMatch() ? 0 : 1,
				dep.getLoadedSpecVersion(), dep.getLoadedImplVersion()));
		}

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "version_info");
	}


	//----------------------------------------------------------------------
	private void addRuntimeEnvironmentTab(JTabbedPane tabs) {
		// Each line comes from a localized message filled with system properties. A property that
		// is not set, such as app.home outside a launcher, is passed on as null.
		Properties systemProperties = System.getProperties();
		StringBuilder output = new StringBuilder();
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.app").format(
					systemProperties.getProperty("app.name"),
					systemProperties.getProperty("app.version")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.app.home").format(
					systemProperties.getProperty("app.home")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.java.spec").format(
					systemProperties.getProperty("java.specification.version"),
					systemProperties.getProperty("java.specification.vendor")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.java.impl").format(
					systemProperties.getProperty("java.version"),
					systemProperties.getProperty("java.vendor")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.java.vm").format(
					systemProperties.getProperty("java.vm.version"),
					systemProperties.getProperty("java.vm.vendor")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.java.home").format(
					systemProperties.getProperty("java.home")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.user").format(
					systemProperties.getProperty("user.name")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.user.home").format(
					systemProperties.getProperty("user.home")));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.os").format(
					systemProperties.getProperty("os.name"),
					systemProperties.getProperty("os.version"),
					systemProperties.getProperty("os.arch")));
		// Uptime is the time now minus the application start time, taken once when the tab is
		// built. A start 90,000 ms ago gives formatDuration(90000), and the value does not advance
		// while the window stays open.
		long currentTime = System.currentTimeMillis();
		long startTime   = Application.getStartTime();
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.started").format(
					DateTool.format("yyyy-MM-dd HH:mm:ss", new Date(startTime))));
		output.append(new Message(SystemInformationFrame.class,
				"tab.runtime_environment.uptime").format(
					TimeInterval.formatDuration(currentTime - startTime)));

		mCF.addNamedTab(tabs, createTextArea(output.toString()), "runtime_environment");
	}


	//----------------------------------------------------------------------
	private void addMemoryStatusTab(JTabbedPane tabs) {
		// setup listener for memory monitor
		if (memoryMonitor == null){
			memoryMonitor = new MemoryMonitor();
			memoryMonitor.prepare();
		}
		synchronized(memoryMonitor) {
			memoryMonitor.addListener(this);
		}

		// setup "Status" section
		JLabel appHeader = mCF.createLabel("tab.memory_status.bytes", null);
		JLabel memMaxLabel  = mCF.createLabel("tab.memory_status.max", null);
		JLabel memTotalLabel = mCF.createLabel("tab.memory_status.total", null);
		JLabel memUsedLabel  = mCF.createLabel("tab.memory_status.used", null);
		JLabel memFreeLabel  = mCF.createLabel("tab.memory_status.free", null);
		memMaxLabel.setToolTipText(mCF.getResourceString("tab.memory_status.max.tt", null));
		memTotalLabel.setToolTipText(mCF.getResourceString("tab.memory_status.total.tt", null));
		memUsedLabel.setToolTipText(mCF.getResourceString("tab.memory_status.used.tt", null));
		memFreeLabel.setToolTipText(mCF.getResourceString("tab.memory_status.free.tt", null));

		// A boxed zero fills the value labels with formatted text until the first sample replaces
		// it.
		final Long NumBytes = 0L;
		mMemMaxValue   = new JLabel(mCF.getResourceString("tab.memory_status.value", null, NumBytes));
		mMemTotalValue = new JLabel(mCF.getResourceString("tab.memory_status.value", null, NumBytes));
		mMemUsedValue  = new JLabel(mCF.getResourceString("tab.memory_status.value", null, NumBytes));
		mMemFreeValue  = new JLabel(mCF.getResourceString("tab.memory_status.value", null, NumBytes));

		mMemCleanupButton = mCF.createButton("tab.memory_status.cleanup", null);
		mMemRefreshButton = mCF.createButton("tab.memory_status.refresh", null);

		// After collecting garbage, an idle monitor is sampled at once so the labels show the
		// effect. A running monitor picks up the change at its next periodic sample.
		mMemCleanupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				runGarbageCollection();
				if (!mMemMonEnabledToggle.isSelected()) {
					sampleMemory();

				}
			}
		});
		// Refresh has an effect only while the monitor is idle, because sampleMemory does nothing
		// during monitoring; updateControlsEnabled disables this button in that mode.
		mMemRefreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				sampleMemory();
			}
		});
		mMemCleanupButton.setToolTipText(mCF.getResourceString("tab.memory_status.cleanup_tooltip", null));

		// register components
		mCF.registerComponent(mMemMaxValue);
		mCF.registerComponent(mMemTotalValue);
		mCF.registerComponent(mMemUsedValue);
		mCF.registerComponent(mMemFreeValue);

		JPanel statusPanel = new JPanel();
		mCF.registerComponent(statusPanel);
		setSectionBorder(statusPanel, "tab.memory_status.status", null);
		// Each row is a label with RELATIVE width followed by a value with REMAINDER width, which
		// ends the row. Labels sit west with weight 0 and values sit east with weight 1, so extra
		// width goes to the value column and the numbers line up on the right.
		GridBagLayout        statusLayout = new GridBagLayout();
		GridBagConstraints statusConstraints = new GridBagConstraints();
		statusConstraints.ipadx = 5;
		statusPanel.setLayout(statusLayout);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(appHeader, statusConstraints);
		statusPanel.add(appHeader);

		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.weightx = 0.0;
		statusConstraints.gridwidth = GridBagConstraints.RELATIVE;
		statusLayout.setConstraints(memMaxLabel, statusConstraints);
		statusPanel.add(memMaxLabel);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(mMemMaxValue, statusConstraints);
		statusPanel.add(mMemMaxValue);

		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.weightx= 0.0;
		statusConstraints.gridwidth = GridBagConstraints.RELATIVE;
		statusLayout.setConstraints(memTotalLabel, statusConstraints);
		statusPanel.add(memTotalLabel);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(mMemTotalValue, statusConstraints);
		statusPanel.add(mMemTotalValue);

		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.weightx = 0.0;
		statusConstraints.gridwidth = GridBagConstraints.RELATIVE;
		statusLayout.setConstraints(memUsedLabel, statusConstraints);
		statusPanel.add(memUsedLabel);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(mMemUsedValue, statusConstraints);
		statusPanel.add(mMemUsedValue);

		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.weightx = 0.0;
		statusConstraints.gridwidth = GridBagConstraints.RELATIVE;
		statusLayout.setConstraints(memFreeLabel, statusConstraints);
		statusPanel.add(memFreeLabel);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(mMemFreeValue, statusConstraints);
		statusPanel.add(mMemFreeValue);

		// weighty 1 on the last row gives it all the spare height, keeping the figures packed at
		// the top. The refresh button inherits the same weighty because the constraints object is
		// reused.
		statusConstraints.anchor = GridBagConstraints.WEST;
		statusConstraints.weightx = 0.0;
		statusConstraints.weighty = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.RELATIVE;
		statusLayout.setConstraints(mMemCleanupButton, statusConstraints);
		statusPanel.add(mMemCleanupButton);

		statusConstraints.anchor = GridBagConstraints.EAST;
		statusConstraints.weightx = 1.0;
		statusConstraints.gridwidth = GridBagConstraints.REMAINDER;
		statusLayout.setConstraints(mMemRefreshButton, statusConstraints);
		statusPanel.add(mMemRefreshButton);

		// start memory monitor (default is disabled)
		if (!memoryMonitor.isRunning()) {
			String intervalStr = mProperties.getProperty("MemoryMonitor.interval",
				SystemInformationFrame.class, null);
			if (intervalStr != null && intervalStr.length() > 0) {
				try {
					int value = Integer.parseInt(intervalStr);
					value = ArgumentTool.valueInRange(value, 50, 60000);
					memoryMonitor.setInterval(value);
				} catch (Exception ex) {
					logger.warn("ignoring invalid MemoryMonitor.interval setting: " + intervalStr, ex);
				}
			}
			String lengthStr = mProperties.getProperty("MemoryMonitor.duration",
				SystemInformationFrame.class, null);
			if (lengthStr != null && lengthStr.length() > 0) {
				try {
					int value = Integer.parseInt(lengthStr);
					value = ArgumentTool.valueInRange(value, 10, 10000);
					memoryMonitor.setLength(value);
				} catch (Exception ex) {
					logger.warn("ignoring invalid MemoryMonitor.duration setting: " + lengthStr, ex);
				}
			}
			// start monitor (if enabled)
			String runningStr = mProperties.getProperty("MemoryMonitor.running",
				SystemInformationFrame.class, null);
			if (runningStr != null && runningStr.length() > 0) {
				// Boolean.valueOf is true only for "true" in any case, so any other non-empty text
				// leaves the monitor stopped.
				if (Boolean.valueOf(runningStr)) {
					memoryMonitor.start();
				}
			}
		}

		// setup "Monitor" section
		mMemMonEnabledToggle = mCF.createCheckBox("tab.memory_status.monitor_enabled", null);
		mMemMonEnabledToggle.setSelected(memoryMonitor.isRunning());
		mMemMonEnabledToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				synchronized(memoryMonitor) {
					if (mMemMonEnabledToggle.isSelected()) {
						if (!memoryMonitor.isRunning()) {
							memoryMonitor.start();
						}
					} else {
						if (memoryMonitor.isRunning()) {
							memoryMonitor.stop();
						}
					}
				}
				updateControlsEnabled();
			}
		});

		JLabel memMonIntervalLabel = mCF.createLabel("tab.memory_status.monitor_interval", null);
		// The spinner bounds match the ranges enforced when saved settings are loaded: interval 50
		// to 60000 and length 10 to 10000, each with a step of 100.
		mMemMonIntervalEdit = new JSpinner(
			new SpinnerNumberModel(memoryMonitor.getInterval(), 50, 60000, 100));

		JLabel memMonLengthLabel = mCF.createLabel("tab.memory_status.monitor_length", null);
		mMemMonLengthEdit = new JSpinner(
			new SpinnerNumberModel(memoryMonitor.getLength(), 10, 10000, 100));

		JLabel memMonDurationLabel = mCF.createLabel("tab.memory_status.monitor_duration", null);
		// Starts as formatted zero; updateMonitorSettings at the end of this method replaces it
		// with the real duration.
		mMemMonDurationValue = new JLabel(mCF.getResourceString("tab.memory_status.value", null, NumBytes));

		memMonIntervalLabel.setLabelFor(mMemMonIntervalEdit);
		memMonLengthLabel.setLabelFor(mMemMonLengthEdit);
		mCF.registerComponent(mMemMonIntervalEdit);
		mCF.registerComponent(mMemMonLengthEdit);
		mCF.registerComponent(mMemMonDurationValue);

		// Any spinner change reaches stateChanged, which recalculates the duration and, if the
		// monitor is idle, passes the new values to it.
		mMemMonIntervalEdit.addChangeListener(this);
		mMemMonLengthEdit.addChangeListener(this);

		JPanel monitorPanel = new JPanel();
		mCF.registerComponent(monitorPanel);
		setSectionBorder(monitorPanel, "tab.memory_status.monitor", null);
		GridBagLayout        monitorLayout = new GridBagLayout();
		GridBagConstraints monitorConstraints = new GridBagConstraints();
		monitorConstraints.ipadx = 5;
		monitorPanel.setLayout(monitorLayout);

		monitorConstraints.anchor = GridBagConstraints.WEST;
		monitorConstraints.weightx = 0.0;
		monitorConstraints.gridwidth = GridBagConstraints.REMAINDER;
		monitorLayout.setConstraints(mMemMonEnabledToggle, monitorConstraints);
		monitorPanel.add(mMemMonEnabledToggle);

		monitorConstraints.anchor = GridBagConstraints.WEST;
		monitorConstraints.weightx = 0.0;
		monitorConstraints.gridwidth = GridBagConstraints.RELATIVE;
		monitorLayout.setConstraints(memMonIntervalLabel, monitorConstraints);
		monitorPanel.add(memMonIntervalLabel);

		monitorConstraints.anchor = GridBagConstraints.EAST;
		monitorConstraints.weightx = 1.0;
		monitorConstraints.gridwidth = GridBagConstraints.REMAINDER;
		monitorLayout.setConstraints(mMemMonIntervalEdit, monitorConstraints);
		monitorPanel.add(mMemMonIntervalEdit);

		monitorConstraints.anchor = GridBagConstraints.WEST;
		monitorConstraints.weightx = 0.0;
		monitorConstraints.gridwidth = GridBagConstraints.RELATIVE;
		monitorLayout.setConstraints(memMonLengthLabel, monitorConstraints);
		monitorPanel.add(memMonLengthLabel);

		monitorConstraints.anchor = GridBagConstraints.EAST;
		monitorConstraints.weightx = 1.0;
		monitorConstraints.gridwidth = GridBagConstraints.REMAINDER;
		monitorLayout.setConstraints(mMemMonLengthEdit, monitorConstraints);
		monitorPanel.add(mMemMonLengthEdit);

		monitorConstraints.anchor = GridBagConstraints.NORTHWEST;
		monitorConstraints.weightx = 0.0;
		monitorConstraints.weighty = 1.0;
		monitorConstraints.gridwidth = GridBagConstraints.RELATIVE;
		monitorLayout.setConstraints(memMonDurationLabel, monitorConstraints);
		monitorPanel.add(memMonDurationLabel);

		monitorConstraints.anchor = GridBagConstraints.NORTHEAST;
		monitorConstraints.weightx = 1.0;
		monitorConstraints.gridwidth = GridBagConstraints.REMAINDER;
		monitorLayout.setConstraints(mMemMonDurationValue, monitorConstraints);
		monitorPanel.add(mMemMonDurationValue);

		// setup "Chart" section
		mChartBox = new ChartPanel();
		mCF.registerComponent(mChartBox);
		setSectionBorder(mChartBox, "tab.memory_status.chart", null);

		// put sections into an overall panel
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(statusPanel, BorderLayout.WEST);
		topPanel.add(monitorPanel, BorderLayout.EAST);
		JPanel memoryStatusPanel = new JPanel(new BorderLayout());
		memoryStatusPanel.add(topPanel, BorderLayout.NORTH);
		memoryStatusPanel.add(mChartBox, BorderLayout.CENTER);

		// do initial update
		sampleMemory();
		updateMonitorSettings();

		mCF.addNamedTab(tabs, memoryStatusPanel, "memory_status");
	}


	//----------------------------------------------------------------------
	/*package*/ final void sampleMemory() {
		// Takes one reading outside periodic monitoring. While the monitor runs, its own sampling
		// supplies the data and this call does nothing.
		if (!memoryMonitor.isRunning()) {
			memoryMonitor.prepare();
			memoryMonitor.sample();
		}
	}


	//----------------------------------------------------------------------
	private void updateMonitorSettings() {
		// Reads both spinners and passes them to the monitor only while it is idle, so a running
		// monitor never changes its buffer underneath the chart. It shows length times interval,
		// computed in long. For example, 100 samples every 500 ms give formatDuration(50000). The
		// last four characters of the formatted text are cut off before display.
		ArgumentTool.nonNullArgument(mMemMonIntervalEdit, "mMemMonIntervalEdit");
		ArgumentTool.nonNullArgument(mMemMonLengthEdit, "mMemMonLengthEdit");
		ArgumentTool.nonNullArgument(mMemMonDurationValue, "mMemMonDurationValue");

		ArgumentTool.assertTrue(mMemMonIntervalEdit.getModel() instanceof SpinnerNumberModel, "invalid model");
		ArgumentTool.assertTrue(mMemMonLengthEdit.getModel() instanceof SpinnerNumberModel, "invalid model");
		int interval = ((SpinnerNumberModel)mMemMonIntervalEdit.getModel()).getNumber().intValue();
		int length   = ((SpinnerNumberModel)mMemMonLengthEdit.getModel()).getNumber().intValue();
		if (!memoryMonitor.isRunning()) {
			memoryMonitor.setInterval(interval);
			memoryMonitor.setLength(length);
		}
		String duration = TimeInterval.formatDuration((long)length * interval);
		mMemMonDurationValue.setText(duration.substring(0, duration.length() - 4));
	}


	//----------------------------------------------------------------------
	/* Implement the MemoryMonitorListener interface. */
	public void dataChanged(MemoryMonitor monitorOfInterest) {
		// Reads the newest entry of each history array right away and derives used memory as total
		// minus free, so 256 MB total with 64 MB free gives 192 MB used. The label update runs
		// later on the event thread with these captured values.
		if (monitorOfInterest.isDataAvailable()) {
			final int latest = monitorOfInterest.getLatestPos();
			final long max   = monitorOfInterest.getMaxHistory()[latest];
			final long total = monitorOfInterest.getTotalHistory()[latest];
			final long free  = monitorOfInterest.getFreeHistory()[latest];
			final long used  = total - free;

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateMemoryLabels(max, total, free, used);
				}
			});
		}
	}


	//----------------------------------------------------------------------
	private void updateMemoryLabels(final long maxBytes, final long totalBytes, final long freeBytes, final long usedBytes) {
		// Each label is checked for null because the listener is registered before the labels are
		// created. Repainting the chart here keeps it in step with every new sample.
		if (mMemMaxValue != null) {
			mMemMaxValue.setText(mCF.getResourceString("tab.memory_status.value", null, maxBytes));
		}
		if (mMemTotalValue != null) {
			mMemTotalValue.setText(mCF.getResourceString("tab.memory_status.value", null, totalBytes));
		}
		if (mMemUsedValue != null) {
			mMemUsedValue.setText(mCF.getResourceString("tab.memory_status.value", null, usedBytes));
		}
		if (mMemFreeValue != null) {
			mMemFreeValue.setText(mCF.getResourceString("tab.memory_status.value", null, freeBytes));
		}
		if (mChartBox != null) {
			mChartBox.repaint();
		}
	}


	//----------------------------------------------------------------------
	private void paintHistoryChart(JPanel panel, Graphics g) {
		// Runs under the monitor's lock so the arrays and the latest position stay consistent
		// while drawing. The vertical scale is the largest max value in the whole history. A value
		// is drawn value*height/maxValue pixels above the bottom, so with a height of 200 and a
		// max of 1000, a total of 500 sits 100 px up.
		synchronized(memoryMonitor) {
			int     length     = memoryMonitor.getLength();
			int     latest     = memoryMonitor.getLatestPos();
			long[]  maxHistory = memoryMonitor.getMaxHistory();
			long[]  tots = memoryMonitor.getTotalHistory();
			long[]  frees= memoryMonitor.getFreeHistory();

			long maxValue = 0;
			for (int i = 0; i < length; ++i) {
				if (maxValue < maxHistory[i]) {
					maxValue = maxHistory[i];
				}
			}

			Dimension size     = panel.getSize();
			Insets    insets   = panel.getInsets();
			int       width    = size.width  - insets.right - insets.left;
			int       height   = size.height - insets.bottom - insets.top;
			int       left     = insets.left;
			int       right    = left + width - 1;
			int       bottom   = insets.top + height -1;

			// plot background and grid
			g.setColor(Color.BLACK);
			g.fillRect(left, insets.top, width, height);
			g.setColor(Color.DARK_GRAY);
			// Nine dark gray grid lines split the height into tenths, and none is drawn on the
			// edges.
			for (int i = 1; i < 10; ++i) {
				int y = bottom - (height * i) / 10;
				g.drawLine(left, y, right, y);
			}

			// plot history
			int index = latest;
			int limit = (length > width) ? (left) : (left + width - length);
			int yUsed = (int)(((tots[index] - frees[index]) * height) / maxValue);
			int yTot  = (int)(((tots[index]) * height) / maxValue);

			for (int x = right; x > limit; --x) {
				int prevIndex = (index > 0) ? (index - 1) : (length - 1);
				int prevUsed = (int)(((tots[prevIndex] - frees[prevIndex]) * height) / maxValue);
				int prevTot  = (int)(((tots[prevIndex]) * height) / maxValue);

				// Red traces total memory and green traces used memory. Each segment joins the
				// previous sample at x-1 to the current one at x.
				g.setColor(Color.RED);
				g.drawLine(x-1, bottom-prevTot, x, bottom-yTot);

				g.setColor(Color.GREEN);
				g.drawLine(x-1, bottom-prevUsed, x, bottom-yUsed);

				// prepare for next iteration
				index = prevIndex;
				yUsed = prevUsed;
				yTot  = prevTot;
			}
		}
	}


	//----------------------------------------------------------------------
	/*package*/ final void runGarbageCollection() {
		// System.gc only requests a collection; how much is freed, if anything, is up to the JVM.
		System.gc();
	}


	//----------------------------------------------------------------------
	/*package*/ final void updateControlsEnabled() {
		// While monitoring runs, refresh and both spinners are disabled, so interval and length
		// can change only while the monitor is idle, matching updateMonitorSettings. The cleanup
		// button stays enabled in both modes.
		if (mMemMonEnabledToggle.isSelected()) {
			// monitor enabled
			mMemRefreshButton.setEnabled(false);
			mMemMonIntervalEdit.setEnabled(false);
			mMemMonLengthEdit.setEnabled(false);
		} else {
			// monitor disabled
			mMemRefreshButton.setEnabled(true);
			mMemMonIntervalEdit.setEnabled(true);
			mMemMonLengthEdit.setEnabled(true);
		}
	}


	//----------------------------------------------------------------------
	public void stateChanged(ChangeEvent ev) {
		updateMonitorSettings();
	}


	//----------------------------------------------------------------------
	// detach from the memory monitor and store its settings.
	private void saveMonitorSettings() {
		// Removes this frame as a listener so a closed window gets no more callbacks. It then
		// stores the toggle and both spinner values as text, which addMemoryStatusTab reads back
		// the next time the monitor is idle. The length spinner is stored under the key
		// "MemoryMonitor.duration".
		synchronized(memoryMonitor) {
			memoryMonitor.removeListener(this);
			mProperties.setProperty("MemoryMonitor.running",
				SystemInformationFrame.class, (mMemMonEnabledToggle.isSelected()) ? "true" : "false");
			mProperties.setProperty("MemoryMonitor.interval",
				SystemInformationFrame.class, ((SpinnerNumberModel)mMemMonIntervalEdit.getModel()).getNumber().toString());
			mProperties.setProperty("MemoryMonitor.duration",
				SystemInformationFrame.class, ((SpinnerNumberModel)mMemMonLengthEdit.getModel()).getNumber().toString());
		}
	}


	//----------------------------------------------------------------------
	private void setSectionBorder(JComponent comp, String idKey, Class idSource) {
		// Gives a section an etched border whose title is the resource string for the key, drawn
		// in the content pane's font.
		comp.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			mCF.getResourceString(idKey, idSource),
			TitledBorder.LEADING, TitledBorder.TOP, getContentPane().getFont()));
	}


	//----------------------------------------------------------------------
	private class ChartPanel extends JPanel {
		/**
		 * Lets the panel paint its normal background first and then draws the memory history on
		 * top through paintHistoryChart.
		 */
		private static final long serialVersionUID = 8205177556217413420L;

		public ChartPanel() {
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintHistoryChart(this, g);
		}
	}


}
