package com.quavotia.oneoone.framework.resource;

import com.quavotia.oneoone.framework.resource.internal.MethodReflectUtil;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

/**
 * implementation of methods in <code>ResourceCommand</code>
 * <p>
 * support invoking of methods of objects.
 * </p>
 */
public class DefaultResourceCommand extends ResourceCommand {
	private Logger logger = Logger.getLogger(DefaultResourceCommand.class);
	private String name;
	private String path;
	private String desc;
	private Object owner;
	private String methodName;
	private Object[] args;

	public DefaultResourceCommand(String name, String path, String desc) {
		this.name = name;
		this.path = path;
		this.desc = desc;
	}

	/**
	 * construct an instance with parameters that defined in
	 * <code>ResourceCommand</code>. this constructor dynamically builds up a
	 * reference of a method of an object.
	 * 
	 * @param name
	 *            short name of this command.
	 * @param path
	 *            url of this command.
	 * @param desc
	 *            description of this command
	 * @param owner
	 *            object target
	 * @param methodName
	 *            name of method
	 * @param args
	 *            arguments to invoke <code>methodName</code>.
	 */
	public DefaultResourceCommand(String name, String path, String desc,
			Object owner, String methodName, Object... args) {
		this.name = name;
		this.path = path;
		this.desc = desc;
		this.owner = owner;
		this.methodName = methodName;
		// With no extra arguments, args is an empty array, so the method is looked up with no
		// parameters.
		this.args = args;
	}

	/**
	 * implementation of method in <code>ResourceCommand</code>
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * implementation of method in <code>ResourceCommand</code>
	 */
	@Override
	public String getPath() {
		return this.path;
	}

	/**
	 * implementation of method in <code>ResourceCommand</code>
	 */
	@Override
	public String getDescription() {
		return this.desc;
	}

	/**
	 * implementation of method in <code>ResourceCommand</code>
	 */
	@Override
	public void doCommand() {
		try {
			try {
				// MethodUtils finds only accessible methods. NoSuchMethodException triggers a
				// second lookup among declared methods.
				MethodUtils.invokeMethod(owner, methodName, args);
			} catch (NoSuchMethodException e) {
				// fall back to non-public declared methods
				MethodReflectUtil.invokeDeclaredMethod(owner, methodName, args);
			}
		} catch (Exception e) {
			// Any failure, including one from the fallback, is logged and rethrown as
			// ResourceException. Because doCommand() declares nothing, ResourceException must be
			// unchecked.
			ResourceException re = new ResourceException(
					"failed to invoke command", "failed to invoke command: "
							+ methodName + "() on object: "
							+ (owner == null ? "null" : owner.getClass().getName()) + ": "
							+ e.getClass().getSimpleName() + ": "
							+ e.getMessage());
			this.logger.error(re.getMessage(), e);
			throw re;
		}
	}
}
