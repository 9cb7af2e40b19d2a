/*
 * Assembles the designer application's framework resources and then opens the designer window. The
 * constructor loads the license and ends the process if that fails. It then registers the license,
 * data source and connection pool resources, a series of name/version info entries, a live
 * repository status entry, four repository setting properties, three repository commands, and
 * finally the flow-controls container. The properties and commands share state only through the
 * Designer instance: properties write the URI, base collection, username and password there, and
 * the connect command and createDesigner read them back. main builds the service, calls launch(),
 * then createDesigner().
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.connectionpool.ConnectionPoolMain;
import com.quavotia.oneoone.framework.datasource.DataSourceManager;
import com.quavotia.oneoone.framework.resource.PersistentResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfoSupport;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceSupport;
import com.quavotia.oneoone.license.LicenseProperty;
import com.quavotia.oneoone.license.LicensePropertyLoader;
import com.quavotia.oneoone.license.misc.LicenseResource;
import com.quavotia.oneoone.repository.VersionRestriction;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.engine.Static;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Designer Framework 정의 및 Designer 실행을 담당하는 클래스
 */
public class DesignerService extends Framework {

	/**
	 * Static, so each new DesignerService replaces the pool held here; the same pool is also
	 * registered as a framework element.
	 */
	private static ConnectionPoolMain poolMain = null;

	/**
	 * Root resource for the design panel; it is registered last in the constructor and handed to
	 * the Designer in createDesigner.
	 */
	private Resource controls = new ResourceSupport("FlowControls", "FlowControls", "FlowControls");

	protected LicenseProperty license = null;

	public DesignerService(String config) {
		super(config);
		
		// Called only for its effect; the returned Designer is not kept here.
		Designer.getDesigner();

		// Any failure reading or validating the license logs it, shows a dialog naming the file
		// and ends the process, so no resource below is ever registered without a loaded license.
		try {
			String licensePath = IOIEnvironment.getSystemPath(8) + File.separator
					+ Static.designer_info_license_file; 
			license = LicensePropertyLoader.load(new File(licensePath), Static.designer_info_license_product_title, "6");
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("invalid license", ex);
			String message = new StringBuilder("License file '").append(Static.designer_info_license_file).append("' error").toString();
			JOptionPane.showMessageDialog(null, message, "Confirm", JOptionPane.PLAIN_MESSAGE);
			System.exit(0);
		}

		addElement(new LicenseResource(license));

		// DataSourceManager is registered here only when it is not a PersistentResource subtype.
		if (!PersistentResource.class.isAssignableFrom(DataSourceManager.class)) {
			addElement(new DataSourceManager());
		}

		poolMain = new ConnectionPoolMain();
		addElement(poolMain);

		addElement(new ResourceInfoSupport(Static.designer_prompt_provider, Static.designer_info_provider));
		addElement(new ResourceInfoSupport(Static.designer_prompt_built_on, Static.designer_info_built_on));
		addElement(new ResourceInfoSupport(Static.designer_prompt_version, Static.designer_info_version));
		addElement(new ResourceInfoSupport(Static.schema_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.TYPE)));
		addElement(new ResourceInfoSupport(Static.interface_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.INTERFACE)));
		addElement(new ResourceInfoSupport(Static.map_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.MAP)));
		addElement(new ResourceInfoSupport(Static.connection_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.CONNECTION)));
		addElement(new ResourceInfoSupport(Static.join_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.JOIN)));
		addElement(new ResourceInfoSupport(Static.project_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.PROJECT)));
		addElement(new ResourceInfoSupport(Static.group_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.GROUP)));
		addElement(new ResourceInfoSupport(Static.screenmap_prompt_version, VersionRestriction.getCurrentVersion(ContentTypeEnum.SCREENMAP)));

		// The status is computed on each getValue call, so it reflects the repository at the
		// moment it is read.
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return Static.proj_loader_prompt_repository_status;
			}

			public String getValue() {
				return RepositoryManager.isConnected() ? "Connected" : "Disconnected";
			}
		});

		// These four properties store their values in the Designer, where the connect command and
		// createDesigner read them.
		addElement(new PropertyRepositoryURI());
		addElement(new PropertyRepositoryBaseCollection());
		addElement(new PropertyRepositoryUsername());
		addElement(new PropertyRepositoryPassword());

		addElement(new ResourceCommand() {
			public String getName() {
				return Static.proj_loader_cmd_name_repository_connect;
			}

			public String getPath() {
				return "repository-connect";
			}

			public String getDescription() {
				return Static.proj_loader_cmd_desc_repository_connect;
			}

			// Opens a session with whatever URI, base collection and credentials the Designer
			// holds at that moment, then refreshes the title. Any failure is rethrown wrapped in
			// ResourceException, and the title is then not refreshed.
			public void doCommand() {
				try {
					RepositoryManager.setRepositorySession(Designer.getDesigner().getRepositoryURI(), Designer.getDesigner().getRepositoryBaseCollection(),
							Designer.getDesigner().getRepositoryUsername(), Designer.getDesigner().getRepositoryPassword());
					Designer.getDesigner().refreshTitle();
				} catch (Exception ex) {
					throw new ResourceException(ex);
				}
			}
		});
		addElement(new ResourceCommand() {
			public String getName() {
				return Static.proj_loader_cmd_name_repository_close;
			}

			public String getPath() {
				return "repository-close";
			}

			public String getDescription() {
				return Static.proj_loader_cmd_desc_repository_close;
			}

			// As with the other commands, failures reach the caller wrapped in ResourceException.
			public void doCommand() {
				try {
					RepositoryManager.close();
				} catch (Exception ex) {
					throw new ResourceException(ex);
				}
			}
		});
		addElement(new ResourceCommand() {
			public String getName() {
				return Static.designer_cmd_name_refresh_cache;
			}

			public String getPath() {
				return "refresh-cache";
			}

			public String getDescription() {
				return Static.designer_cmd_desc_refresh_cache;
			}

			public void doCommand() {
				try {
					RepositoryManager.refresh();
				} catch (Exception ex) {
					throw new ResourceException(ex);
				}
			}
		});

		addElement(controls);
	}

	/**
	 * Sets the root resource and design panel, then tries to connect with the Designer's stored
	 * repository settings. A failed connection is ignored and leaves the title unrefreshed. The
	 * finally block shows the designer window and the tool box whether or not the connection
	 * succeeded.
	 */
	public void createDesigner() {
		Designer.getDesigner().setRootResource(controls);
		Designer.getDesigner().setDesignPanel();
		try {
			RepositoryManager.setRepositorySession(Designer.getDesigner().getRepositoryURI(), Designer.getDesigner().getRepositoryBaseCollection(),
					Designer.getDesigner().getRepositoryUsername(), Designer.getDesigner().getRepositoryPassword());
			Designer.getDesigner().refreshTitle();
		} catch (Exception ex) {
		}finally {
			Designer.getDesigner().setVisible(true);

			ToolBoxDialog.getToolBox().show();

		}
	}

	class PropertyRepositoryURI extends ResourceProperty {
		public String getKey() {
			return "Repository Service URI";
		}

		public String getValue() {
			return Designer.getDesigner().getRepositoryURI();
		}

		public String getPath() {
			return "repository-uri";
		}

		public void doChangeProperty(String newValue) {
			Designer.getDesigner().setRepositoryURI(newValue);
		}
	}

	class PropertyRepositoryBaseCollection extends ResourceProperty {
		public String getKey() {
			return "Repository Service Base Collection";
		}

		public String getValue() {
			return Designer.getDesigner().getRepositoryBaseCollection();
		}

		public String getPath() {
			return "repository-base";
		}

		public void doChangeProperty(String newValue) {
			Designer.getDesigner().setRepositoryBaseCollection(newValue);
		}
	}

	class PropertyRepositoryUsername extends ResourceProperty {
		public String getKey() {
			return "Repository Service Username";
		}

		public String getValue() {
			return Designer.getDesigner().getRepositoryUsername();
		}

		public String getPath() {
			return "repository-username";
		}

		public void doChangeProperty(String newValue) {
			Designer.getDesigner().setRepositoryUsername(newValue);
		}
	}

	class PropertyRepositoryPassword extends ResourceProperty {
		/**
		 * Unlike the other three properties, this one overrides getType.
		 */
		public int getType() {
			return 3;
		}

		public String getKey() {
			return "Repository Service Password";
		}

		public String getValue() {
			return Designer.getDesigner().getRepositoryPassword();
		}

		public String getPath() {
			return "repository-password";
		}

		public void doChangeProperty(String newValue) {
			Designer.getDesigner().setRepositoryPassword(newValue);
		}
	}

	/**
	 * The config name defaults to "modeler", and the last argument that starts with neither "-"
	 * nor "/" replaces it; for example, args {"-v", "alpha", "beta"} give config "beta". launch()
	 * runs before createDesigner(), so framework elements exist before the window opens.
	 */
	public static void main(String[] args) {
		Framework frx = null;
		String config = "modeler";
		for (int i = 0; i < args.length; i++) {
			if (!args[i].startsWith("-") && !args[i].startsWith("/"))
				config = args[i];
		}
		frx = new DesignerService(config);
		frx.launch();

		((DesignerService) frx).createDesigner();
	}
}
