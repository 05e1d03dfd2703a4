package app.ui.dialog;

import app.task.core.CipherUtil;
import app.task.model.SiteConfig;
import app.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The form of one forum site. The keeper's form also has the switch that offers the site for
 * accounts.
 */
public class ForumSettingsPanel extends JPanel {
    final JTextField hostField = new JTextField(15);
    final JTextField nameField = new JTextField(15);
    final JTextField urlField = new JTextField(15);
    final JRadioButton phpWindRadio = new JRadioButton("PHPWind", true);
    final JRadioButton discuzRadio = new JRadioButton("Discuz");
    /**
     * When the check box is not shown it keeps its value, true or the loaded one, and buildConfig
     * still stores it.
     */
    final JCheckBox enabledCheck = new JCheckBox("用于挂机", true);
    /**
     * The host of the site the form shows, null for a new site.
     */
    String current;

    public ForumSettingsPanel(boolean hasSidebar) {
        super(new BorderLayout());
        // One grid row more, for the check box.
        JPanel fields = new JPanel(new GridLayout(hasSidebar ? 5 : 4, 2, 5, 5));
        ButtonGroup group = new ButtonGroup();
        group.add(phpWindRadio);
        group.add(discuzRadio);
        fields.add(new JLabel("论坛主机："));
        fields.add(hostField);
        fields.add(new JLabel("论坛名称："));
        fields.add(nameField);
        fields.add(new JLabel("论坛地址："));
        fields.add(urlField);
        fields.add(phpWindRadio);
        fields.add(discuzRadio);
        if (hasSidebar) {
            fields.add(enabledCheck);
        }
        add(fields, BorderLayout.NORTH);
        // The fields stay disabled until loadConfig or reset.
        setFieldsEnabled(false);
    }

    /**
     * An unknown host changes nothing, and the form keeps what it showed.
     */
    public void loadConfig(String host) {
        SiteConfig site = CipherUtil.getSite(host);
        if (site == null) {
            return;
        }
        current = host;
        hostField.setText(site.getHost());
        nameField.setText(site.getName());
        urlField.setText(site.getUrl());
        // An alternate site shows as PHPWind, any other as Discuz.
        phpWindRadio.setSelected(site.getAlternate());
        discuzRadio.setSelected(!site.getAlternate());
        enabledCheck.setSelected(site.getEnabled());
        setFieldsEnabled(true);
    }

    /**
     * Stores the form as a site and returns it; with an empty host or an address that is not
     * http or https it shows a message and returns null.
     */
    public SiteConfig buildConfig() {
        String host = hostField.getText().trim();
        String url = urlField.getText().trim();
        if (host.length() == 0) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this), "请输入论坛主机！", "提示", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        if (CipherUtil.resolveLink(url).equals("")) {
            JOptionPane.showMessageDialog(WindowUtil.ownerOf(this), "请输入正确的论坛地址！", "提示", JOptionPane.WARNING_MESSAGE);
            return null;
        }
        // An existing site is edited in place and keeps its index. A new one gets the current
        // number of sites as its index.
        SiteConfig site = current == null ? null : CipherUtil.getSite(current);
        if (site == null) {
            site = new SiteConfig();
            site.setIndex(CipherUtil.siteKeys().length);
        }
        // Removing the old key first lets a renamed host drop its old entry; with current null it
        // removes nothing. Because the site is removed and put back, it moves to the end of the
        // order. A host already used by another site replaces that site.
        CipherUtil.removeSite(current);
        site.setHost(host);
        site.setName(nameField.getText().trim());
        site.setUrl(url.endsWith("/") ? url : url + "/");
        site.setAlternate(phpWindRadio.isSelected());
        site.setEnabled(enabledCheck.isSelected());
        // The sites list is not refreshed here; reloadSites() does that.
        CipherUtil.addSite(site);
        current = host;
        return site;
    }

    public void reset() {
        current = null;
        hostField.setText("");
        nameField.setText("");
        urlField.setText("");
        // The button group clears the Discuz choice.
        phpWindRadio.setSelected(true);
        enabledCheck.setSelected(true);
        setFieldsEnabled(true);
    }

    public void setFieldsEnabled(boolean enabled) {
        hostField.setEnabled(enabled);
        nameField.setEnabled(enabled);
        urlField.setEnabled(enabled);
        phpWindRadio.setEnabled(enabled);
        discuzRadio.setEnabled(enabled);
        enabledCheck.setEnabled(enabled);
    }
}
