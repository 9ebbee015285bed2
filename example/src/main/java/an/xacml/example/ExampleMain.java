/*
 * Command-line driver that loads a Spring web application context from an XML file and makes one
 * call against it. With "load" it loads the policies through the auditable store. With an id
 * carrying the date-time retriever's prefix it asks the retriever. Any other id is looked up first
 * among the context's built-in function beans and then among the annotated combining-algorithm
 * methods. main strips an optional --context pair, loads the context, passes the remaining
 * arguments to run, prints the result through print, and closes the context once loading has
 * succeeded.
 */
package an.xacml.example;

import an.xacml.Constants;
import an.xacml.DateTimeAttributeRetriever;
import an.xacml.adapter.DataAdapter;
import an.xacml.adapter.file.AuditableDataStore;
import an.xacml.adapter.file.OnTheFlyPolicyBuilder;
import an.xacml.context.Request;
import an.xacml.context.Result;
import an.xacml.converter.module.impl.StringConverterModule;
import an.xacml.engine.EvaluationContext;
import an.xacml.policy.AbstractPolicy;
import an.xacml.policy.AttributeValue;
import an.xacml.policy.Obligation;
import an.xacml.policy.function.BuiltInFunction;
import an.xacml.policy.function.XACMLFunction;
import an.xacml.policy.function.YaddaCombiningAlgorithms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.Properties;

import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import pl.edu.icm.yadda.service2.audit.InMemoryAuditService;

/**
 * Does the PDP's part for the example: loads the plug-ins' Spring context in a web application
 * context and calls a function, a combining algorithm, the date-time retriever or the policy store.
 */
public class ExampleMain {

	/**
	 * Printed when no arguments remain and after an IllegalArgumentException; the date-time form
	 * is built from the retriever's own constants, so it matches the prefix run checks.
	 */
	private static final String USAGE = "usage: [--context FILE] (FUNCTION_ID [VALUE[^^TYPE]]... | ALGORITHM_ID POLICY_FILE... | "
			+ DateTimeAttributeRetriever.SUPPORTED_PREFIX + DateTimeAttributeRetriever.DATETIME_MODE + " [TYPE] | load)";

	public static void main(String[] args) throws Exception {
		// Relative to the working directory; loadContext also needs context-params.properties in
		// the same directory.
		File contextFile = new File("example/context.xml");
		// The length check makes sure a value follows --context, so "--context my.xml fn" gives
		// the context file my.xml and args ["fn"]; a lone --context is kept as the id.
		if (args.length > 1 && args[0].equals("--context")) {
			contextFile = new File(args[1]);
			args = Arrays.copyOfRange(args, 2, args.length);
		}
		// Checked after stripping, so "--context x.xml" with nothing more prints usage without
		// loading anything.
		if (args.length == 0) {
			System.out.println(USAGE);
			return;
		}
		// Loaded outside the try, so a load failure propagates out of main and there is no context
		// to close.
		XmlWebApplicationContext context = loadContext(contextFile);
		try {
			print(run(context, args));
			if (args[0].equals("load")) {
				System.out.println("audit: " + context.getBean(InMemoryAuditService.class).getResultDetails());
			}
		} catch (InvocationTargetException e) {
			// method.invoke in run wraps whatever the algorithm throws, so the cause carries the
			// real message.
			System.out.println("error: " + e.getCause().getMessage());
		} catch (IllegalArgumentException e) {
			System.out.println(e.getMessage());
			System.out.println(USAGE);
		} catch (Exception e) {
			System.out.println("error: " + e.getMessage());
		} finally {
			context.close();
		}
	}

	/**
	 * Loads the context in a web application context whose servlet context carries the init params
	 * of the context-params.properties file beside the context file.
	 */
	public static XmlWebApplicationContext loadContext(File contextFile) throws IOException {
		MockServletContext servletContext = new MockServletContext();
		Properties initParams = new Properties();
		// getAbsoluteFile is needed because a bare file name has no parent; a missing properties
		// file makes FileReader throw, so loading fails.
		try (Reader in = new FileReader(new File(contextFile.getAbsoluteFile().getParentFile(), "context-params.properties"))) {
			initParams.load(in);
		}
		for (String name : initParams.stringPropertyNames()) {
			// Each property becomes a servlet init parameter that beans can read from the servlet
			// context (the tests read repository.url this way).
			servletContext.addInitParameter(name, initParams.getProperty(name));
		}
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		// The servlet context and config location must be set before refresh, which builds the
		// beans.
		context.setServletContext(servletContext);
		context.setConfigLocation(contextFile.toURI().toString());
		context.refresh();
		return context;
	}

	/**
	 * Calls what the first argument names, with the request bean, as the PDP would.
	 *
	 * @return the loaded data adapters, the function's or retriever's result, or the algorithm's result
	 */
	public static Object run(XmlWebApplicationContext context, String... args) throws Exception {
		// One evaluation context over the Request bean serves the retriever, function or
		// algorithm; it is built before the load branch, so a missing Request bean fails every
		// call.
		EvaluationContext ctx = new EvaluationContext(context.getBean(Request.class));
		if (args[0].equals("load")) {
			return context.getBean(AuditableDataStore.class).load();
		}
		// Parsed before any branch, so an id that is not a valid URI throws
		// IllegalArgumentException here.
		URI id = URI.create(args[0]);
		// Checked before the function lookup; without a type argument the type is dateTime, and
		// "string" as the second argument becomes SCHEMA_NS + "string".
		if (args[0].startsWith(DateTimeAttributeRetriever.SUPPORTED_PREFIX)) {
			URI type = args.length > 1 ? typeOf(args[1]) : Constants.TYPE_DATETIME;
			return context.getBean(DateTimeAttributeRetriever.class).retrieveAttributeValues(ctx, id, type, null, null);
		}
		// The first bean whose function id equals the parsed id is used.
		for (BuiltInFunction function : context.getBeansOfType(BuiltInFunction.class).values()) {
			if (id.equals(function.getFunctionId())) {
				Object[] params = new Object[args.length - 1];
				StringConverterModule converter = new StringConverterModule();
				for (int i = 1; i < args.length; i++) {
					// Only the last "^^" splits, so "a^^b^^integer" gives the value "a^^b" with
					// type SCHEMA_NS + "integer"; an argument without "^^" is a plain string
					// value.
					int typeAt = args[i].lastIndexOf("^^");
					URI type = typeAt < 0 ? Constants.TYPE_STRING : typeOf(args[i].substring(typeAt + 2));
					String value = typeAt < 0 ? args[i] : args[i].substring(0, typeAt);
					// The string is converted to the type's Java value before being wrapped as an
					// attribute value.
					params[i - 1] = AttributeValue.getInstance(type, converter.convert(value, type));
				}
				return function.invoke(ctx, params);
			}
		}
		// Matches the raw argument, not the URI, against every id listed in a public method's
		// annotation.
		for (Method method : YaddaCombiningAlgorithms.class.getMethods()) {
			XACMLFunction ids = method.getAnnotation(XACMLFunction.class);
			if (ids != null && Arrays.asList(ids.value()).contains(args[0])) {
				AbstractPolicy[] policies = new AbstractPolicy[args.length - 1];
				for (int i = 1; i < args.length; i++) {
					try (InputStream in = new FileInputStream(args[i])) {
						// Each remaining argument is a policy file path; every stream is closed
						// once its policy is built.
						policies[i - 1] = context.getBean(OnTheFlyPolicyBuilder.class).buildPolicy(in);
					}
				}
				// the PDP hands a policy combining algorithm the policies and three (here empty)
				// combiner parameter lists; the multiple-policies algorithms take the policies alone
				Object[] params = args[0].startsWith("urn:") ? new Object[] { policies, null, null, null } : new Object[] { policies };
				// A null target requires a static method, which receives two arguments: the
				// context and the params array.
				return method.invoke(null, ctx, params);
			}
		}
		// Reached only when neither lookup finds the id.
		throw new IllegalArgumentException("unknown id: " + args[0]);
	}

	private static URI typeOf(String name) {
		// A name containing a colon is taken as a full URI; "integer" becomes SCHEMA_NS +
		// "integer".
		return URI.create(name.contains(":") ? name : Constants.SCHEMA_NS + name);
	}

	private static void print(Object result) {
		// Arrays are printed element by element, recursively, so nested arrays are flattened.
		if (result instanceof Object[]) {
			for (Object value : (Object[]) result) {
				print(value);
			}
		} else if (result instanceof DataAdapter) {
			// A data adapter prints as the id of its policy; the cast expects an AbstractPolicy
			// engine element.
			System.out.println(((AbstractPolicy) ((DataAdapter) result).getEngineElement()).getId());
		} else if (result instanceof Result) {
			System.out.println(((Result) result).getDecision());
			// Obligations may be absent, in which case only the decision is printed.
			if (((Result) result).getObligations() != null) {
				for (Obligation obligation : ((Result) result).getObligations().getAllObligations()) {
					System.out.println("obligation: " + obligation.getObligationId());
				}
			}
		} else {
			System.out.println(result);
		}
	}
}
