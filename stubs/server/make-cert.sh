#!/bin/sh
# Makes the stand-in server's TLS key: a self-signed certificate naming every https host of the app as a subjectAltName,
# in a PKCS12 keystore at $1 (password changeit, for -Dstub.keystore), and a truststore at $2 trusting it
# (for the app's JVM: -Djavax.net.ssl.trustStore=$2 -Djavax.net.ssl.trustStorePassword=changeit).
set -e
KS=${1:?usage: make-cert.sh keystore.p12 truststore.p12}; TS=${2:?usage: make-cert.sh keystore.p12 truststore.p12}
SAN=""
for h in livestockapi.example farm-service.example farmapp.example herdbook-livestock.example app-backend.example \
         farmchat.example api-host.example agri-portal.example api.example app.example app-portal.example farm-portal.example \
         herdbook.example acme-farm.example translation.googleapis.com graph.facebook.com localhost; do SAN="$SAN,dns:$h"; done
rm -f "$KS" "$TS" "$KS.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "SAN=${SAN#,}" \
        -storetype PKCS12 -keystore "$KS" -storepass changeit -keypass changeit
keytool -exportcert -alias stub -rfc -file "$KS.crt" -keystore "$KS" -storepass changeit
keytool -importcert -noprompt -alias stub -file "$KS.crt" -storetype PKCS12 -keystore "$TS" -storepass changeit
rm -f "$KS.crt"
