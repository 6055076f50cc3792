package com.melnelor.dasc.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

/**
 * UnboundID's in-memory directory server with the standard schema, on the host and port of ldap.properties,
 * holding the base DN and the tenant entry under it.
 */
class LdapTestServer {

	static InMemoryDirectoryServer start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(LdapConfig.getBaseDn());
		// The DN and password from the configuration must be accepted here, or the dao cannot
		// bind.
		config.addAdditionalBindCredentials(LdapConfig.getBindDn(), LdapConfig.getBindPassword());
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getByName(LdapConfig.getUrl()), LdapConfig.getPort(), null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// The base entry goes in first because the tenant entry is its child. Both are in place
		// before the server starts listening.
		server.add("dn: " + LdapConfig.getBaseDn(), "objectClass: domain", "dc: example");
		server.add("dn: " + LdapGenericDmnImpl.getTenantBaseDn(), "objectClass: organization", "o: tenant");
		server.startListening();
		return server;
	}
}
