-- Tables that the web application reads; applied by setup.sh.
CREATE TABLE IF NOT EXISTS connection (
    connectionuid varchar(64) PRIMARY KEY,
    xmldata text
);

CREATE TABLE IF NOT EXISTS disconfig (
    module varchar(64),
    configname varchar(64),
    value varchar(255)
);

CREATE TABLE IF NOT EXISTS users (
    username varchar(64) PRIMARY KEY,
    password varchar(255)
);
